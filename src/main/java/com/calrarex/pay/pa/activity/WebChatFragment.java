/*
 * Builds the payment confirmation view: a fixed icon, a prompt text and, when AdUtil has an entry
 * for id 2, a clickable banner that opens its jump URL through IntentUtil.
 */
package com.calrarex.pay.pa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.core.ImageLoader;
import com.calrarex.pay.core.IntentUtil;
import com.calrarex.pay.pa.Utile.AdUtil;
import com.calrarex.pay.pa.dto.AdverPayErrorInfo;

/**
 * 微信支付需要的fragment
 *
 */
public class WebChatFragment extends Fragment{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is retained across configuration changes, but every new view is still built
		// fresh by generateView.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		return generateView();
	}

	
	
	
	View generateView(){
		// Inflates with the activity's inflater and no parent, so the root's XML layout parameters
		// are not applied.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.papasdk_pay_show_icon, null);
		ImageView image_icon = (ImageView) view.findViewById(R.id.image_icon);
		final ImageView adview  = (ImageView) view.findViewById(R.id.adview);
		TextView message = (TextView) view.findViewById(R.id.message);
		message.setText("确认无误后去微信付款");
		image_icon.setImageResource(R.drawable.papasdk_weichar_back_image);
		
		
		// Null means there is no ad for id 2; the banner then keeps its layout visibility and has
		// no listener.
		final AdverPayErrorInfo info = AdUtil.getadverInfo(2, getActivity());
		if(info!=null){
			String img = info.getImg();
			adview.setVisibility(View.VISIBLE);
			ImageLoader.load(adview, img);
			adview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentUtil.getInstance(view.getContext()).start(view.getContext(), info.getJump_url());
				}
			});
		}
		return view;
	}
	
}
