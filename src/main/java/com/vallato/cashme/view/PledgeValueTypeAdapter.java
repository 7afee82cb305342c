/*
 * Builds one list row per PledgeValueList entry, inflating a fresh row layout on each call and
 * sizing padding, text, row height and margins through Util.getSR. The type given to the
 * constructor picks one of three row styles. Type 1 shows a gray gift-card label with "sum x
 * ￥value". Type 2 shows a denomination icon and a card count, and opens LoanGiftCardInfo on tap.
 * Any other type shows a flat row with no padding, icon or divider. Amounts are divided by
 * BaseActivity.LoanUnit before they are shown or used to pick an icon.
 */
package com.vallato.cashme.view;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.vallato.cashme.R;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.LoanGiftCardInfo;
import com.vallato.cashme.db.PledgeValueList;
import com.vallato.cashme.util.Util;

import java.util.List;

public class PledgeValueTypeAdapter extends BaseAdapter {

    private Context context; // 运行上下文
    private List<PledgeValueList> list; // 内容列表
    /**
     * Only 1 and 2 have their own branch in getView; every other value falls through to the flat
     * row.
     */
    private int type; // 页面类型

    // 构造器
    public PledgeValueTypeAdapter(Context context, List<PledgeValueList> list,
                                  int type) {
        super();
        this.context = context;
        this.list = list;
        this.type = type;
    }

    // 返回列表数据大小
    public int getCount() {
        return list.size();
    }

    // 获取当前列表项
    public Object getItem(int position) {
        return list.get(position);
    }

    // 获取当前列表项的位置
    public long getItemId(int position) {
        // The id is the row position, not a property of the item, so it changes if rows are added
        // or removed above it.
        return position;
    }

    // 获取一个列表元素
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 新建一个列表项
        convertView = LayoutInflater.from(context).inflate(
                R.layout.loan_pledge_value_type, null);

        // 获取列表内部组件
        LinearLayout layout1 = (LinearLayout) convertView
                .findViewById(R.id.layout1);
        LinearLayout layout1_l1 = (LinearLayout) convertView
                .findViewById(R.id.layout1_l1);
        TextView layout1_t0 = (TextView) convertView
                .findViewById(R.id.layout1_t0);
        TextView layout1_t1 = (TextView) convertView
                .findViewById(R.id.layout1_t1);
        TextView layout1_t2 = (TextView) convertView
                .findViewById(R.id.layout1_t2);
        TextView layout1_t3 = (TextView) convertView
                .findViewById(R.id.layout1_t3);
        View view = convertView.findViewById(R.id.view);

        // 调整内边距
        layout1.setPadding(Util.getSR(0.046875), 0, 0, 0);
        // The outer layout gets left padding and the inner layout the same amount of right
        // padding, which keeps row content evenly inset.
        layout1_l1.setPadding(0, 0, Util.getSR(0.046875), 0);

        // 调整字体大小
        layout1_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Util.getSR(0.04375));

        layout1_t2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Util.getSR(0.0375));

        // 调整列表高度
        LayoutParams LParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                Util.getSR(0.140625));
        layout1.setLayoutParams(LParams);

        // 调整间距
        LParams = new LayoutParams(Util.getSR(0.0625), Util.getSR(0.046875));
        // The right margin matches the icon's height and separates the icon from the text that
        // follows it.
        LParams.rightMargin = Util.getSR(0.046875);
        layout1_t0.setLayoutParams(LParams);

        // The trailing view is a square with the same size as its left margin.
        LParams = new LayoutParams(Util.getSR(0.046875), Util.getSR(0.046875));
        LParams.leftMargin = Util.getSR(0.046875);
        layout1_t3.setLayoutParams(LParams);

        if (type == 1) {
            // 设置页面数据信息
            layout1_t0.setVisibility(View.INVISIBLE);
            // INVISIBLE still reserves the icon's space, so the text stays aligned with type 2
            // rows; GONE removes the trailing view entirely.
            layout1_t3.setVisibility(View.GONE);

            layout1_t1.setText("携程礼品卡 (实物卡)");
            layout1_t1
                    .setTextColor(context.getResources().getColor(
                            R.color.text_gray));
            // For example, sum 3 and an amount that divides by LoanUnit to 500 gives "3 x ￥500".
            layout1_t2.setText(String.valueOf(list.get(position).getSum())
                    + " x " + "￥"
                    + list.get(position).getAmount() / BaseActivity.LoanUnit);

        } else if (type == 2) {

            // 最后一项不显示分割线
            if (position == list.size() - 1) {
                // Only the last row hides its divider. Earlier rows keep the divider visible from
                // the inflated layout.
                view.setVisibility(View.GONE);
            }

            // 设置页面数据信息
            layout1_t0.setVisibility(View.VISIBLE);
            layout1_t3.setVisibility(View.VISIBLE);

            // Only the quotients 100, 500, 1000 and 5000 set an icon background. Any other value
            // leaves the icon view with its default background.
            if (list.get(position).getAmount() / BaseActivity.LoanUnit == 100) {
                layout1_t0.setBackgroundResource(R.drawable.rmb100);
            } else if (list.get(position).getAmount() / BaseActivity.LoanUnit == 500) {
                layout1_t0.setBackgroundResource(R.drawable.rmb500);
            } else if (list.get(position).getAmount() / BaseActivity.LoanUnit == 1000) {
                layout1_t0.setBackgroundResource(R.drawable.rmb1000);
            } else if (list.get(position).getAmount() / BaseActivity.LoanUnit == 5000) {
                layout1_t0.setBackgroundResource(R.drawable.rmb5000);
            }

            // A quotient of 1000 reads "面值1000元".
            layout1_t1.setText("面值"
                    + list.get(position).getAmount()
                    / BaseActivity.LoanUnit + "元");
            layout1_t2.setText(String.valueOf(list.get(position).getSum())
                    + " 张");
            layout1_t2
                    .setTextColor(context.getResources().getColor(
                            R.color.text_black));

            // 点击跳转到礼品卡详情
            layout1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Both extras are passed as strings. "Value" carries the raw amount, not the
                    // amount divided by LoanUnit, so the receiving screen must do its own scaling.
                    intent.putExtra("Value", String.valueOf(list.get(position).getAmount()));
                    intent.putExtra("Amount", String.valueOf(list.get(position).getSum()) + " 张");
                    // 设置目标组件
                    intent.setClass(context, LoanGiftCardInfo.class);
                    context.startActivity(intent);
                }
            });

        } else {
            layout1_t0.setVisibility(View.GONE);
            layout1_t1.setText("保证物面值");
            view.setVisibility(View.GONE);
            layout1_t3.setVisibility(View.GONE);

            // This overrides the padding set for every row above, so these rows sit flush with
            // their parent.
            layout1.setPadding(0, 0, 0, 0);
            layout1_l1.setPadding(0, 0, 0, 0);

            layout1_t2.setText(String.valueOf(list.get(position).getSum())
                    + " x " + "￥"
                    + list.get(position).getAmount() / BaseActivity.LoanUnit);

            layout1_t2
                    .setTextColor(context.getResources().getColor(
                            R.color.text_black));

        }

        // The returned view is always newly inflated, because the convertView passed in is never
        // reused.
        return convertView;
    }

}
