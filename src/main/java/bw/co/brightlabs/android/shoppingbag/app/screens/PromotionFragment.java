/*
 * Promotion variant of the list item screen: the subtitle shows the franchise, or "-" when it is
 * missing, and the title and layout ids select the promotion views.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;

import org.json.JSONException;

public class PromotionFragment extends ListItemFragment
{
	@Override
	void bindSubtitle()
	{
		TextView tv_franchise = (TextView)rootView.findViewById(R.id.franchise_name);
		
		try
		{
			tv_franchise.setText(data.getString("franchise"));
		}
		catch(JSONException ex)
		{
			tv_franchise.setText("-");
		}
	}

	@Override
	int getTitleId()
	{
		return R.id.promotion_name;
	}
	
	@Override
	int getLayoutId()
	{
		return R.layout.fragment_item_promotion;
	}
}
