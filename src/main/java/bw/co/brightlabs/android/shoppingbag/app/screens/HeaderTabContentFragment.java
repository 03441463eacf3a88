package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;

import org.json.JSONException;

/**
 * A tab content fragment that also shows a header with a title, a
 * description and a button that opens the item
 *
 */
public class HeaderTabContentFragment extends TabContentFragment {

    @Override
    public void showContent() {
        // The header is added after the list or grid is shown. If "title" is missing, the
        // description is not set either. The button is wired in every case.
        super.showContent();

        rootView.findViewById(R.id.top_header).setVisibility(View.VISIBLE);

        TextView title = (TextView) rootView.findViewById(R.id.text_title);
        TextView description = (TextView) rootView.findViewById(R.id.text_description);
        Button moreButton = (Button) rootView.findViewById(R.id.more_button);

        try {
            title.setText(dataObject.getString("title"));
            description.setText(dataObject.getString("description"));
        } catch (JSONException exception) {
        }
        moreButton.setOnClickListener(new HeaderButtonClickListener(this));
    }
}
