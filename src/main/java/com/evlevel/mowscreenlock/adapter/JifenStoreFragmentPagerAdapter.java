/*
 * Builds one JifenStoreFragment per entry in types, passing that entry's string to the fragment. A
 * null array yields no pages, and each position maps to the type at the same index.
 */
package com.evlevel.mowscreenlock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evlevel.mowscreenlock.fragment.JifenStoreFragment;

public class JifenStoreFragmentPagerAdapter extends FragmentPagerAdapter {
	private String[] types;
	
	public JifenStoreFragmentPagerAdapter(FragmentManager fm, String[] types) {
		super(fm);
		this.types = types;
	}
	
	@Override
	public Fragment getItem(int position) {
		return new JifenStoreFragment(types[position]);
	}
	
	@Override
	public int getCount() {
		return types == null ? 0 : types.length;
	}
	
}
