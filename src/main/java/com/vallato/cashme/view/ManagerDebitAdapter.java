/*
 * Binds a list of Debit records to card-shaped list rows. getView reuses a recycled row when one
 * is passed in, and keeps a Holder in the row's tag so child views are looked up and sized only
 * once per row. Each row shows the record's name, the card number passed through
 * BaseActivity.getCardNO, and the name given to the constructor. It also shows two logo drawables
 * that getDrawable and getbackground pick from the record's logo code. A code that neither method
 * knows yields 0, and the row falls back to a transparent background.
 */
package com.vallato.cashme.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.db.Debit;
import com.vallato.cashme.util.Util;

import java.util.List;

public class ManagerDebitAdapter extends BaseAdapter
	{
		private Context context;
		private List<Debit> data;
		private LayoutInflater inflater;
		/**
		 * Display name passed to the constructor; every row shows this same name, not a value
		 * taken from the Debit record.
		 */
		private String name;

		public ManagerDebitAdapter(Context con, List<Debit> list, String pname)
			{
				this.name = pname;
				this.context = con;
				this.data = list;
				// The inflater is built once here and reused by every getView call that has to
				// create a new row.
				this.inflater = LayoutInflater.from(this.context);

			}

		@Override
		public int getCount()
			{
				return data.size();
			}

		@Override
		public Object getItem(int position)
			{
				return data.get(position);
			}

		@Override
		public long getItemId(int position)
			{
				// The position doubles as the id, so an id follows the list order rather than the
				// record.
				return position;
			}

		@Override
		public View getView(int position, View v, ViewGroup parent)
			{
				View theView = v;
				// A null convertView means the list has no row to recycle, so a new one is
				// inflated and its Holder stored in the tag. A recycled row already carries its
				// Holder from that first pass.
				if (theView == null)
					{
						theView = inflater.inflate(R.layout.manager_debite_item, null, false);
						theView.setTag(new Holder(theView));
					}
				Debit de = data.get(position);
				// Every displayed field is set on each call, recycled or not, so no value from the
				// row's previous item survives.
				Holder h = (Holder) theView.getTag();
				h.getTvBankName().setText(de.get_d_name());
				h.getTvName().setText(name);
				h.getTvCardNo().setText(BaseActivity.getCardNO(de.get_d_no()));
				// Both lookups use the same logo code, so a record gets a matching pair of front
				// and background drawables, or neither for an unknown code.
				int bgDrawable = getbackground(de.get_d_logo());
				int frontDrawable = getDrawable(de.get_d_logo());
				// Zero is the no-match result of getDrawable. Clearing to transparent matters for
				// recycled rows, which would otherwise keep the previous item's logo; the
				// background logo below follows the same rule.
				if (frontDrawable != 0)
					{
						h.getTvCardFrontLogo().setBackgroundResource(frontDrawable);
					}
				else
					{
						h.getTvCardFrontLogo().setBackgroundColor(Color.TRANSPARENT);
					}
				if (bgDrawable != 0)
					{
						h.getTvCardBgLogo().setBackgroundResource(bgDrawable);
					}
				else
					{
						h.getTvCardBgLogo().setBackgroundColor(Color.TRANSPARENT);
					}
				return theView;
			}

		/**
		 * Maps a one-character logo code to the small front logo drawable by exact, case-sensitive
		 * comparison, so "e" and "E" pick different drawables. Some codes share a drawable: "B"
		 * and "N", "G" and "m", "W" and "k". The initial value is always overwritten, because the
		 * final else returns 0 for any unlisted code, including an empty or longer string. A null
		 * code throws NullPointerException at the first equals.
		 */
		private int getDrawable(String string)
			{

				int pa = R.drawable.b_pa;
				if (string.equals("A"))
					pa = R.drawable.b_zs;
				else if (string.equals("B"))
					pa = R.drawable.b_pa;
				else if (string.equals("C"))
					pa = R.drawable.b_yc;
				else if (string.equals("D"))
					pa = R.drawable.b_gs;
				else if (string.equals("E"))
					pa = R.drawable.b_js;
				else if (string.equals("e"))
					pa = R.drawable.b_hq;
				else if (string.equals("G"))
					pa = R.drawable.b_ny;
				else if (string.equals("H"))
					pa = R.drawable.b_jt;
				else if (string.equals("I"))
					pa = R.drawable.b_ms;
				else if (string.equals("J"))
					pa = R.drawable.b_gf;
				else if (string.equals("K"))
					pa = R.drawable.b_xy;
				else if (string.equals("L"))
					pa = R.drawable.b_zx;
				else if (string.equals("M"))
					pa = R.drawable.b_gd;
				else if (string.equals("N"))
					pa = R.drawable.b_pa;
				else if (string.equals("O"))
					pa = R.drawable.b_hx;
				else if (string.equals("P"))
					pa = R.drawable.b_pf;
				else if (string.equals("Q"))
					pa = R.drawable.b_dy;
				else if (string.equals("R"))
					pa = R.drawable.b_sh;
				else if (string.equals("S"))
					pa = R.drawable.b_bj;
				else if (string.equals("T"))
					pa = R.drawable.b_nb;
				else if (string.equals("U"))
					pa = R.drawable.b_bs;
				else if (string.equals("V"))
					pa = R.drawable.b_hz;
				else if (string.equals("W"))
					pa = R.drawable.b_nj;
				else if (string.equals("X"))
					pa = R.drawable.b_tj;
				else if (string.equals("Y"))
					pa = R.drawable.b_hs;
				else if (string.equals("Z"))
					pa = R.drawable.b_gz;
				else if (string.equals("a"))
					pa = R.drawable.b_cq;
				else if (string.equals("b"))
					pa = R.drawable.b_wz;
				else if (string.equals("c"))
					pa = R.drawable.b_sj;
				else if (string.equals("d"))
					pa = R.drawable.b_jsy;
				else if (string.equals("f"))
					pa = R.drawable.b_hb;
				else if (string.equals("g"))
					pa = R.drawable.b_hqy;
				else if (string.equals("h"))
					pa = R.drawable.b_hf;
				else if (string.equals("i"))
					pa = R.drawable.b_hk;
				else if (string.equals("j"))
					pa = R.drawable.b_cs;
				else if (string.equals("k"))
					pa = R.drawable.b_nj;
				else if (string.equals("l"))
					pa = R.drawable.b_dl;
				else if (string.equals("m"))
					pa = R.drawable.b_ny;
				else if (string.equals("F"))
					pa = R.drawable.b_zg;
				else
					pa = 0;
				return pa;

			}

		/**
		 * Mirrors getDrawable branch for branch but returns the bg_ drawable instead of the b_
		 * one, so the two tables must be edited together to keep front and background logos
		 * paired. An unlisted code gives 0, and a null code throws NullPointerException.
		 */
		private int getbackground(String string)
			{
				int pa = R.drawable.bg_pa;
				if (string.equals("A"))
					pa = R.drawable.bg_zs;
				else if (string.equals("B"))
					pa = R.drawable.bg_pa;
				else if (string.equals("C"))
					pa = R.drawable.bg_yc;
				else if (string.equals("D"))
					pa = R.drawable.bg_gs;
				else if (string.equals("E"))
					pa = R.drawable.bg_js;
				else if (string.equals("e"))
					pa = R.drawable.bg_hq;
				else if (string.equals("G"))
					pa = R.drawable.bg_ny;
				else if (string.equals("H"))
					pa = R.drawable.bg_jt;
				else if (string.equals("I"))
					pa = R.drawable.bg_ms;
				else if (string.equals("J"))
					pa = R.drawable.bg_gf;
				else if (string.equals("K"))
					pa = R.drawable.bg_xy;
				else if (string.equals("L"))
					pa = R.drawable.bg_zx;
				else if (string.equals("M"))
					pa = R.drawable.bg_gd;
				else if (string.equals("N"))
					pa = R.drawable.bg_pa;
				else if (string.equals("O"))
					pa = R.drawable.bg_hx;
				else if (string.equals("P"))
					pa = R.drawable.bg_pf;
				else if (string.equals("Q"))
					pa = R.drawable.bg_dy;
				else if (string.equals("R"))
					pa = R.drawable.bg_sh;
				else if (string.equals("S"))
					pa = R.drawable.bg_bj;
				else if (string.equals("T"))
					pa = R.drawable.bg_nb;
				else if (string.equals("U"))
					pa = R.drawable.bg_bs;
				else if (string.equals("V"))
					pa = R.drawable.bg_hz;
				else if (string.equals("W"))
					pa = R.drawable.bg_nj;
				else if (string.equals("X"))
					pa = R.drawable.bg_tj;
				else if (string.equals("Y"))
					pa = R.drawable.bg_hs;
				else if (string.equals("Z"))
					pa = R.drawable.bg_gz;
				else if (string.equals("a"))
					pa = R.drawable.bg_cq;
				else if (string.equals("b"))
					pa = R.drawable.bg_wz;
				else if (string.equals("c"))
					pa = R.drawable.bg_sj;
				else if (string.equals("d"))
					pa = R.drawable.bg_jsy;
				else if (string.equals("f"))
					pa = R.drawable.bg_hb;
				else if (string.equals("g"))
					pa = R.drawable.bg_hqy;
				else if (string.equals("h"))
					pa = R.drawable.bg_hf;
				else if (string.equals("i"))
					pa = R.drawable.bg_hk;
				else if (string.equals("j"))
					pa = R.drawable.bg_cs;
				else if (string.equals("k"))
					pa = R.drawable.bg_nj;
				else if (string.equals("l"))
					pa = R.drawable.bg_dl;
				else if (string.equals("m"))
					pa = R.drawable.bg_ny;
				else if (string.equals("F"))
					pa = R.drawable.bg_zg;
				else
					pa = 0;
				return pa;

			}

		/**
		 * Splits a card number into groups of four separated by spaces, but only when it has at
		 * least 16 characters. For "1234567890123456" it returns "1234 5678 9012 3456". For the
		 * 19-character "1234567890123456789" the remainder after the fourth group becomes a fifth
		 * group: "1234 5678 9012 3456 789". Shorter strings come back unchanged.
		 */
		private String cardNoInsertSpace(String result)
			{
				if (result.length() == 16)
					{
						return result.substring(0, 4) + " " + result.substring(4, 8) + " " + result.substring(8, 12) + " "
								+ result.substring(12, 16);
					}
				else if (result.length() > 16)
					{
						return result.substring(0, 4) + " " + result.substring(4, 8) + " " + result.substring(8, 12) + " "
								+ result.substring(12, 16) + " " + result.substring(16, result.length());
					}
				return result;
			}

		/**
		 * Caches the child views of one row. The constructor sizes the card container and the type
		 * label at once. Each getter looks up its view on the first call, applies its margins,
		 * size and text size, and afterwards returns the cached view, so the sizing runs once per
		 * inflated row rather than on every bind.
		 */
		private class Holder
		{
			public Holder(View theView)
				{
					view = theView;
					// setView must run after view is assigned, since it searches that view for the
					// card container.
					setView();
				}

			private View view;
			private TextView tvBankName;
			private TextView tvCardNo;
			private TextView tvCardFrontLogo;
			private TextView tvCardBgLogo;
			private TextView tvName;

			public TextView getTvBankName()
				{
					if (tvBankName == null)
						{
							tvBankName = (TextView) view.findViewById(R.id.tvBankName);
							// The cast assumes this TextView's layout params support margins; a
							// parent whose params are not MarginLayoutParams would make it throw
							// ClassCastException.
							ViewGroup.MarginLayoutParams mlps = (ViewGroup.MarginLayoutParams) tvBankName.getLayoutParams();
							mlps.topMargin = Util.getSR(0.046875);
							tvBankName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.04375));
						}
					return tvBankName;
				}

			public TextView getTvCardNo()
				{
					if (tvCardNo == null)
						{
							tvCardNo = (TextView) view.findViewById(R.id.tvCardNo);
							ViewGroup.MarginLayoutParams mlps = (ViewGroup.MarginLayoutParams) tvCardNo.getLayoutParams();
							mlps.bottomMargin = Util.getSR(0.046875);
							tvCardNo.setTypeface(Typeface.MONOSPACE);
							tvCardNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.05625));
						}
					return tvCardNo;
				}

			public TextView getTvCardFrontLogo()
				{
					if (tvCardFrontLogo == null)
						{
							tvCardFrontLogo = (TextView) view.findViewById(R.id.tvCardFrontLogo);
							ViewGroup.MarginLayoutParams mlps = (ViewGroup.MarginLayoutParams) tvCardFrontLogo.getLayoutParams();
							mlps.rightMargin = Util.getSR(0.046875);
							mlps.topMargin = Util.getSR(0.046875);
							mlps.height = Util.getSR(0.1);
							mlps.width = Util.getSR(0.1);
						}
					return tvCardFrontLogo;
				}

			public TextView getTvCardBgLogo()
				{
					if (tvCardBgLogo == null)
						{
							tvCardBgLogo = (TextView) view.findViewById(R.id.tvCardBgLogo);
							tvCardBgLogo.getLayoutParams().width = Util.getSR(0.38125);
						}
					return tvCardBgLogo;
				}

			public TextView getTvName()
				{
					if (tvName == null)
						{
							tvName = (TextView) view.findViewById(R.id.tvName);
							ViewGroup.MarginLayoutParams mlps = (ViewGroup.MarginLayoutParams) tvName.getLayoutParams();
							mlps.topMargin = Util.getSR(0.046875);
							tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.046875));
						}
					return tvName;
				}

			private void setView()
				{
					RelativeLayout rlCardMain = (RelativeLayout) view.findViewById(R.id.rlCardMain);
					// The container's width and height are changed in place on its existing
					// params, before the row is handed back to the list.
					rlCardMain.getLayoutParams().height = Util.getSR(0.3);
					rlCardMain.getLayoutParams().width = Util.getSR(0.90625);

					rlCardMain.setPadding(Util.getSR(0.046875), Util.getSR(0.003125), Util.getSR(0.0625),
							Util.getSR(0.003125));

					TextView tvCardType = (TextView) view.findViewById(R.id.tvCardType);
					tvCardType.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getSR(0.0375));
				}

		}
	}
