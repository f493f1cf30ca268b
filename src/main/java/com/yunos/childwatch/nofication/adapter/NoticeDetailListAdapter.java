package com.yunos.childwatch.nofication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.nofication.model.WarningInfo;
import com.yunos.childwatch.nofication.utils.AnalyzeUtils;
import com.yunos.childwatch.nofication.utils.DateUtils;

import java.util.List;

/**
 * One row per stored notice of a type, in the list's order (newest first), with its time and
 * message. The list is held, not copied, so the detail screen refills it and notifies.
 */
public class NoticeDetailListAdapter extends BaseAdapter {
    private List<WarningInfo> infos;
    private Context context;

    public NoticeDetailListAdapter(Context context, List<WarningInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos != null ? infos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.notice_detail_list_item, null);
            holder.txtTime = (TextView) convertView.findViewById(R.id.notice_detail_time);
            holder.txtMsg = (TextView) convertView.findViewById(R.id.notice_detail_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WarningInfo info = infos.get(position);
        holder.txtTime.setText(DateUtils.formatDay(context, info.getmOccurTime()));
        // A charge result keeps the operator's original text; other notices show their message
        // without the address part.
        holder.txtMsg.setText(info.getmOriginalmsg() != null ? info.getmOriginalmsg()
                : AnalyzeUtils.getMsgContentBySplit(info.getmMsg()));
        return convertView;
    }

    class ViewHolder {
        TextView txtTime;
        TextView txtMsg;
    }
}
