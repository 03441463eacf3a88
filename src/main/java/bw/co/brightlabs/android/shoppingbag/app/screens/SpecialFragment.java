/*
 * Special variant of the list item screen: the subtitle shows the store name, or "-" when it is
 * missing, and the title and layout ids select the special views.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;

import org.json.JSONException;

public class SpecialFragment extends ListItemFragment
{
	@Override
	void bindSubtitle()
	{
		TextView tv_store = (TextView)rootView.findViewById(R.id.store_name);
		
		try
		{
			tv_store.setText(data.getString("store"));
		}
		catch(JSONException ex)
		{
			tv_store.setText("-");
		}
	}

	@Override
	int getTitleId()
	{
		return R.id.special_name;
	}
	
	@Override
	int getLayoutId()
	{
		return R.layout.fragment_item_special;
	}
}
