/*
 * Shows the tutorial images in a ViewPager with a page counter, and ends from Start or Back
 * through EndTutorial. The adapter creates one ImageView per page when the pager asks for it and
 * removes it when the pager drops it. The page listener keeps the counter in step. The stored
 * first-time tutorial flag, read and cleared in EndTutorial, decides which screen comes next.
 */
package com.valmetec.more.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetec.more.MoreActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.SecureCallAndSMSPro.LoginActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/**
 * The tutorial pages t1..t17, swiped in a pager. Start (or back) ends it: on the first start it
 * clears the tutorial flag and goes on to LoginActivity, which then leads to the first login;
 * opened again from More it returns there.
 */
public class TutorialActivity extends Activity {

	/**
	 * The array order is the swipe order. getCount and both counter texts use its length, so
	 * adding a drawable here needs no other change.
	 */
	static final int[] Pages = { R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.t4, R.drawable.t5,
			R.drawable.t6, R.drawable.t7, R.drawable.t8, R.drawable.t9, R.drawable.t10, R.drawable.t11,
			R.drawable.t12, R.drawable.t13, R.drawable.t14, R.drawable.t15, R.drawable.t16, R.drawable.t17 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_activity);
		Common.IsAppDeactive = true;
		final TextView image_count = (TextView) findViewById(R.id.image_count);
		// Set by hand because the pager does not report the initial page through onPageSelected.
		image_count.setText("1/" + Pages.length);
		ViewPager view_pager = (ViewPager) findViewById(R.id.view_pager);
		view_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return Pages.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(TutorialActivity.this);
				page.setImageResource(Pages[position]);
				// The page is added to the container and returned as its own key, which
				// isViewFromObject compares by identity.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing dropped pages keeps only the pager's current pages as live ImageViews.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so the third page shows 3/17.
				image_count.setText((position + 1) + "/" + Pages.length);
			}
		});
		findViewById(R.id.ll_Start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EndTutorial();
			}
		});
	}

	void EndTutorial() {
		SecurityCredentialsSharedPreferences prefs = SecurityCredentialsSharedPreferences.GetObject(this);
		Common.IsAppDeactive = false;
		// The flag is cleared before leaving, so any later run goes back to MoreActivity instead
		// of LoginActivity.
		if (prefs.GetShowFirstTimeTutorial()) {
			prefs.SetShowFirstTimeTutorial(false);
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, MoreActivity.class));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EndTutorial();
			// Returning true consumes Back, so the default Back handling never runs; EndTutorial
			// has already finished the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SecurityCredentialsCommon.LockIfLeft(this);
	}
}
