/*
 * Fills the layout's container ll with one row per character from a fixed comma-separated list,
 * showing each character twice: first in a typeface loaded from a bundled font asset on a gray
 * background, then in the default typeface, so the two renderings sit side by side. Everything is
 * built once in setThisView, after the base class's own setup.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallato.cashme.R;

public class FontText extends BaseActivity {
	/**
	 * Set to this activity in setThisView and used to construct each row's views.
	 */
	private Context context = null;
	@Override
	public int getThisLayout() {
		return R.layout.font_text;
	}

	@Override
	public void setThisView() {
		super.setThisView();
		context = this;
		// Loaded once and shared by every first-column view.
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/bankicon.ttf"); 
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// The pattern [,] matches one comma; the list has no doubled or trailing commas, so no
		// empty entries arise.
		String[] text = ("啊,阿,埃,挨,哎,唉,哀,皑,癌,蔼,矮,艾,碍,爱,隘,鞍,氨,安,俺,按,暗,岸,胺,案,肮,昂," +
				"盎,凹,敖,熬,翱,袄,傲,奥,懊,澳,芭,捌,扒,叭,吧,笆,八,疤,巴,拔,跋,靶,把," +
				"耙,坝,霸,罢,爸,白,柏,百,摆,佰,败,拜,稗,斑,班,搬,扳,般,颁,板,版,扮,拌," +
				"伴,瓣,半,绊,邦,帮,梆,榜,膀,绑,棒,磅,蚌,镑,傍,谤,苞,胞,包,褒,剥,薄," +
				"雹,保,堡,饱,宝,抱,报,暴,豹,鲍,爆,杯,碑,悲,卑,北,辈,背,贝,钡,倍,狈,备," +
				"惫,焙,被,奔,苯,本,笨,崩,绷,甭,泵,蹦,迸,逼,鼻,笔,彼,碧,蓖,蔽,毕," +
				"毙,币,庇,痹,闭,敝,弊,必,辟,壁,臂,避,陛,鞭,边,编,贬,扁,便,变,卞,辨," +
				"辩,辫,遍,标,彪,膘,表,鳖,憋,别,瘪,彬,斌,濒,滨,宾,摈,兵,冰,柄,丙,秉," +
				"饼,炳,病,并,玻,菠,播,拨,钵,波,博,勃,搏,铂,箔,伯,帛,舶,脖,膊,渤,泊," +
				"驳,捕,卜,哺,补,埠,不,布,步,簿,部,怖,擦,猜,裁,材,才,财,睬,踩,采,彩,菜," +
				"蔡,餐,参,蚕,残,惭,惨,灿,苍,舱,仓,沧,藏,操,糙,槽,曹,草,厕,策,侧,册,测," +
				"层,蹭,插,叉,茬,茶,查,碴,搽,察,岔,差,诧,拆,柴,豺,搀,掺,蝉,谗,缠,铲," +
				"产,阐,颤,昌,猖,场,尝,常,长,偿,肠,厂,敞,畅,唱,倡,超,抄,钞,朝,嘲,潮," +
				"巢,吵,炒,车,扯,撤,掣,彻,澈,郴,臣,辰,尘,晨,忱,沉,陈,趁,衬,撑,称,城," +
				"橙,成,呈,乘,程,惩,澄,诚,承,逞,骋,秤,吃,痴,持,匙,池,迟,弛,驰,耻,齿," +
				"侈,尺,赤,翅,斥").split("[,]");
		// One horizontal row per character, appended to ll in list order.
		for(int i=0;i<text.length;i++){
			LinearLayout tll = new LinearLayout(context);
			TextView tv1 = new TextView(context);
			tv1.setTypeface(typeFace);
			tv1.setText(text[i]);
			tv1.setTextSize(30);
			tv1.setBackgroundColor(Color.GRAY);
			TextView tv2 = new TextView(context);
			tv2.setText(text[i]);
			tv2.setTextSize(30);
			tll.addView(tv1);
			tll.addView(tv2);
			ll.addView(tll);
		}
	}
}
