/*
 * Builds the About screen. onCreateView inflates about_view, and setupViews writes the version
 * line and attaches OpenLinkListener to the link text. The shared font is then applied to the
 * whole inflated tree before the view is returned.
 */
package com.dalsafen.acrpro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

public class AboutFragment extends Fragment
{

	
	/**
	 * Shows the version label followed by the app version. A click on the link text goes to
	 * OpenLinkListener.
	 */
	private void setupViews(View v)
	{
		TextView tvVersion = (TextView)v.findViewById(R.id.versioninfo);
		TextView rbLink = (TextView)v.findViewById(R.id.about_rb_link);
		tvVersion.setText((getResources().getString(R.string.version)) + CallRecorderUtils.getAppVersion(getActivity()));
		
		rbLink.setOnClickListener(new OpenLinkListener(this));
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		   // Makes the host activity pass its options-menu callbacks to this fragment as well.
		   setHasOptionsMenu(true);
		   
		   View v =  inflater.inflate(R.layout.about_view, container, false);

		   setupViews(v);

		   AppConstants.applyFont(getActivity(),v);
	       return v;
	}

}
