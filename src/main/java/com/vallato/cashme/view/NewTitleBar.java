/*
 * A custom title bar that inflates its own layout, sizes its children through Util.getSR, and
 * exposes three areas to the hosting activity: the back area, the settings icon area and a text
 * button area. The context passed to any constructor must be a BaseActivity, which handles the
 * back click and receives views for setScrollAlpha. After construction the bar is in non-main mode
 * with both right-hand areas hidden. Callers then pick the mode with setMianTitleBar and show one
 * right-hand area with setSetting or setSettingText, each of which hides the other area.
 */
package com.vallato.cashme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.util.Util;

public class NewTitleBar extends RelativeLayout
	{

		private TextView tvTitleContent;
		private TextView btnIcon;
		private TextView btnSetting;
		private BaseActivity baseActivity;
		private RelativeLayout llClickZone;
		private RelativeLayout rlSettingClick, rlSettingClick2;
		private TextView btnEndIcon;
		private TextView tvEndButton;

		public NewTitleBar(Context context)
			{
				super(context);
				// The cast throws ClassCastException if the bar is created with a context that is
				// not itself a BaseActivity.
				baseActivity = (BaseActivity) context;
				viewInit();
			}

		public NewTitleBar(Context context, AttributeSet attrs)
			{
				super(context, attrs);
				baseActivity = (BaseActivity) context;
				viewInit();
			}

		public NewTitleBar(Context context, AttributeSet attrs, int defStyle)
			{
				super(context, attrs, defStyle);
				baseActivity = (BaseActivity) context;
				viewInit();
			}

		/**
		 * 由NewTitle（）构造器调用 初始化View
		 */
		private void viewInit()
			{
				// Inflating with this as the root attaches the layout's children to the bar
				// itself, so every findViewById below searches the bar's own subtree.
				inflate(baseActivity, R.layout.new_title_bar, this);

				findViewById(R.id.newTitleBar).getLayoutParams().height = Util.getSR(0.1375);

				btnEndIcon = (TextView) findViewById(R.id.btnEndIcon);
				((MarginLayoutParams) btnEndIcon.getLayoutParams()).rightMargin = Util.getSR(0.015625);
				btnEndIcon.getLayoutParams().height = Util.getSR(0.0375);
				btnEndIcon.getLayoutParams().width = Util.getSR(0.0375);

				tvTitleContent = (TextView) findViewById(R.id.tvTitleContent);

				btnIcon = (TextView) findViewById(R.id.btnIcon);

				btnSetting = (TextView) findViewById(R.id.btnSetting);

				llClickZone = (RelativeLayout) findViewById(R.id.llClickZone);

				llClickZone.getLayoutParams().height = Util.getSR(0.1375);

				rlSettingClick = (RelativeLayout) findViewById(R.id.rlSettingClick);

				tvEndButton = (TextView) findViewById(R.id.tvEndButton);

				tvTitleContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
				tvEndButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.040625));

				MarginLayoutParams mlpBtnSetting = (MarginLayoutParams) btnSetting.getLayoutParams();

				rlSettingClick.getLayoutParams().width = Util.getSR(0.3125);
				rlSettingClick.getLayoutParams().height = Util.getSR(0.1375);
				mlpBtnSetting.width = Util.getSR(0.05625);
				mlpBtnSetting.height = Util.getSR(0.05625);
				mlpBtnSetting.rightMargin = Util.getSR(0.046875);
				((MarginLayoutParams) tvEndButton.getLayoutParams()).rightMargin = Util.getSR(0.065625);

				rlSettingClick2 = (RelativeLayout) findViewById(R.id.rlSettingClick2);

				// Starts in non-main mode, which wires the back area to reBack. A caller that
				// wants the logo mode calls setMianTitleBar(true) afterwards.
				setMianTitleBar(false);

				// Hides both right-hand areas until a caller supplies a listener or text.
				setSetting(null);

				// Swaps the settings icon while it is pressed. Returning false lets the click
				// listener still receive the event. A gesture that ends in ACTION_CANCEL also
				// restores the icon.
				rlSettingClick.setOnTouchListener(new View.OnTouchListener()
					{

						@Override
						public boolean onTouch(View v, MotionEvent event)
							{
								switch (event.getAction())
									{
										case MotionEvent.ACTION_DOWN:
											btnSetting.setBackgroundResource(R.drawable.settings50);
											break;

										case MotionEvent.ACTION_UP:
										case MotionEvent.ACTION_CANCEL:
											btnSetting.setBackgroundResource(R.drawable.settings);
											break;
									}
								return false;
							}
					});
			}

		/***
		 * 设置标题
		 * 
		 * @param str
		 */
		public void setTitleContent(String str)
			{
				tvTitleContent.setText(str);
			}

		/**
		 * 获取此区域让Activity设置监控器，当point的Touch在此区域时，响应点击事件
		 * 
		 * @return
		 */
		public RelativeLayout getReBack()
			{
				return llClickZone;
			}

		/**
		 * 获取此区域让Activity设置监控器，当point的Touch在此区域时，响应点击事件
		 * 
		 * @return
		 */
		public RelativeLayout getSetting()
			{
				return rlSettingClick;
			}

		public TextView getBtnSetting()
			{
				return btnSetting;
			}

		/**
		 * Switches the left icon between two modes: the logo, with the back area not clickable,
		 * and the back caret, where clicks on the back area call baseActivity.reBack. The margins
		 * set first are overwritten by both branches. Each non-main call attaches a new click
		 * listener and calls setScrollAlpha again.
		 */
		public void setMianTitleBar(boolean isMain)
			{
				MarginLayoutParams mlpBtnIcon = (MarginLayoutParams) btnIcon.getLayoutParams();
				mlpBtnIcon.leftMargin = Util.getSR(0.0125);
				mlpBtnIcon.rightMargin = Util.getSR(0.015625);

				if (isMain)
					{
						mlpBtnIcon.leftMargin = Util.getSR(0.03125);
						mlpBtnIcon.rightMargin = Util.getSR(0.015625);
						mlpBtnIcon.width = Util.getSR(0.075);
						mlpBtnIcon.height = Util.getSR(0.071875);
						btnIcon.setBackgroundResource(R.drawable.logo_top);
						// Clearing clickability and the touch listener leaves the back area inert
						// in main mode.
						llClickZone.setClickable(false);
						llClickZone.setOnTouchListener(null);
					}
				else
					{
						mlpBtnIcon.leftMargin = Util.getSR(0.015625);
						mlpBtnIcon.rightMargin = Util.getSR(0.015625);
						mlpBtnIcon.width = Util.getSR(0.01875);
						mlpBtnIcon.height = Util.getSR(0.04375);
						btnIcon.setBackgroundResource(R.drawable.up_caret);
						llClickZone.setClickable(true);
						llClickZone.setOnClickListener(new View.OnClickListener()
							{

								@Override
								public void onClick(View arg0)
									{
										baseActivity.reBack();
									}
							});

						baseActivity.setScrollAlpha(tvTitleContent);

					}

			}

		/**
		 * Shows the settings icon area with the given listener, or hides it when the listener is
		 * null. The text area is hidden in both cases.
		 */
		public void setSetting(OnClickListener listener)
			{
				rlSettingClick2.setVisibility(View.GONE);
				if (listener == null)
					{
						rlSettingClick.setVisibility(View.GONE);
					}
				else
					{
						rlSettingClick.setVisibility(View.VISIBLE);
						rlSettingClick.setOnClickListener(listener);
					}

			}

		/**
		 * Shows the text button area with str as its label and listener as its click handler, and
		 * hides the icon area. A null str hides the text area too, which leaves neither area
		 * visible, and the listener is not attached.
		 */
		public void setSetting(String str, OnClickListener listener)
			{
				rlSettingClick.setVisibility(View.GONE);

				rlSettingClick2.setVisibility(View.VISIBLE);

				if (str == null)
					{
						rlSettingClick2.setVisibility(View.GONE);
					}
				else
					{
						// Uses the same height factor that viewInit gives the bar itself.
						tvEndButton.getLayoutParams().height = Util.getSR(0.1375);
						tvEndButton.setText(str);
						rlSettingClick2.setOnClickListener(listener);
						baseActivity.setScrollAlpha(tvEndButton);
					}

			}

		/**
		 * 设置后面的文字
		 * 
		 * @param str
		 */
		public void setSettingText(String str)
			{
				// Unlike setSetting(String, OnClickListener), this changes only the label and
				// visibility. Any click listener set on the text area earlier stays, and
				// setScrollAlpha is not called.
				rlSettingClick.setVisibility(View.GONE);
				if (str == null)
					{
						rlSettingClick2.setVisibility(View.GONE);
						return;
					}

				rlSettingClick2.setVisibility(View.VISIBLE);
				tvEndButton.getLayoutParams().height = Util.getSR(0.1375);
				tvEndButton.setText(str);

			}

		public TextView getBtnEndIcon()
			{
				return btnEndIcon;
			}

		public TextView getTvEndButton()
			{
				return tvEndButton;
			}

		public RelativeLayout getRlSettingClick2()
			{
				return rlSettingClick2;
			}

	}
