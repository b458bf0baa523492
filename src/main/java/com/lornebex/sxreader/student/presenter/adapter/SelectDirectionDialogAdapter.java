/*
 * Backs a list of directions in a picker dialog and numbers each row from 01. In type 1 it shows
 * how many people chose each direction and highlights the row whose direction id equals the stored
 * selection. Any other type hides the counts and draws every row in the highlighted style, so the
 * selection has no visible effect there. The two-argument setData fixes the type, clears the
 * selection and passes the list to the base class. setSelectItem records the tapped row's id and
 * redraws all rows.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.TaskDirectionBean;
import com.lornebex.sxreader.student.frame.presenter.AdapterPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class SelectDirectionDialogAdapter extends AdapterPresenter<TaskDirectionBean> {
    private int mType;
    private String mSelectedItemId;
    private HashMap<String, Integer> mOrderMap = new HashMap<>();

    public SelectDirectionDialogAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Must be called before rows bind, since it gives mSelectedItemId the non-null value that
     * binding compares with equals.
     */
    public void setData(List<TaskDirectionBean> dataList, int type) {
        mType = type;
        mSelectedItemId = "";
        mOrderMap.clear();
        // Maps each direction id to its index in the new list; if an id repeats, the later index
        // wins.
        for (int i = 0; i < dataList.size(); i++) {
            mOrderMap.put(dataList.get(i).getDirectionId(), i);
        }
        super.setData(dataList);
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new GeniusViewHolder(parent, R.layout.item_dialog_select_direction, viewType);
    }

    /**
     * Casts to the adapter's own holder to call the three-argument setData, which needs the
     * position for the row number and the type for the display mode.
     */
    @Override
    public void doBindViewHolder(BaseViewHolder holder, int position) {
        ((GeniusViewHolder) holder).setData(mData.get(position), position, mType);
    }


    public String getSelectItemId() {
        return mSelectedItemId;
    }

    public void setSelectItem(int position) {
        mSelectedItemId = mData.get(position).getDirectionId();
        // 刷新
        notifyDataSetChanged();
    }


    class GeniusViewHolder extends BaseViewHolder<TaskDirectionBean> {
        private LinearLayout llContentView;
        private TextView tvOrderNum;
        private TextView tvName;
        private TextView tvNum;

        public GeniusViewHolder(ViewGroup parent, int layoutId, int viewType) {
            super(parent, layoutId, viewType);
        }

        @Override
        protected void initView() {
            llContentView = (LinearLayout) get(R.id.ll_content_view);
            tvOrderNum = (TextView) get(R.id.tv_order_number);
            tvName = (TextView) get(R.id.tv_name);
            tvNum = (TextView) get(R.id.tv_people_number);

        }

        @Override
        public void setData(TaskDirectionBean data) {

        }

        public void setData(TaskDirectionBean data, int index, int type) {
            tvName.setText(data.getContent());
            tvOrderNum.setText(getOrderNumByPosition(index));
            tvNum.setText(getNUM(data.getChoiceDirectionNum()));
            // Type 1 is the choosing mode; both backgrounds are set in every branch because
            // holders are reused across rows.
            if (type == 1) {
                tvNum.setVisibility(View.VISIBLE);// 显示 多少人选择该方向
                if (mSelectedItemId.equals(data.getDirectionId())) {// 已选择
                    llContentView.setBackgroundResource(R.drawable.shape_round_yellow_bg_6_line);
                    tvOrderNum.setBackgroundResource(R.drawable.shape_round_yellow_half_bg_6);
                } else {// 未选择
                    llContentView.setBackgroundResource(R.drawable.shape_round_white_bg_6_line);
                    tvOrderNum.setBackgroundResource(R.drawable.shape_round_gray_half_bg_6);
                }
            } else {
                tvNum.setVisibility(View.GONE);// 隐藏
                llContentView.setBackgroundResource(R.drawable.shape_round_yellow_bg_6_line);
                tvOrderNum.setBackgroundResource(R.drawable.shape_round_yellow_half_bg_6);
            }

        }

        private String getNUM(int number) {
            return "已有" + number + "人选择该方向";
        }

        /**
         * Turns a zero-based position into a one-based label padded to two digits below 10:
         * position 0 gives 01, position 8 gives 09, position 9 gives 10.
         */
        private String getOrderNumByPosition(int position) {
            position++;
            if (position > 0 && position < 10) {
                return "0" + position;
            }
            return position + "";

        }
    }
}
