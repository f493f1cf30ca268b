/*
 * Feeds a list view with one row per notice type, in the order of the types list, showing the
 * title, message and formatted time of the first WarningInfo stored under that type in the map.
 * With NoticeOperateHelper, the types come from getTypes and the map from getNoticesAllType, whose
 * lists are newest first, so each row shows the latest notice of its type. A shared-preference
 * flag decides whether a newly inflated row shows its red point, and reading the flag clears it.
 */
package com.yunos.childwatch.nofication.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.devicedata.SharePreferenceUtil;
import com.yunos.childwatch.nofication.model.WarningInfo;
import com.yunos.childwatch.nofication.utils.DateUtils;

import java.util.List;
import java.util.Map;

public class NotificationListAdapter extends BaseAdapter {
    private Map<String, List<WarningInfo>> infos;
    private Context context;
    private List<String> types;

    public NotificationListAdapter(List<String> types, Map<String, List<WarningInfo>> infos,Context context){
        this.types = types;
        this.infos = infos;
        this.context = context;
    }
    /**
     * A null or empty types list gives zero rows, so no row is requested from getView.
     */
    @Override
    public int getCount() {

        return (types != null && types.size() > 0) ? types.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return (types != null && types.size() > 0) ? types.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every type in the list needs a non-empty list in infos, since the row reads element 0; a
     * missing key or an empty list throws.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("NotificationListAdapter","getView_size" + infos.size());
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.notification_listview_item,null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_center_red_point);
            // The flag is read only when a row is inflated, not when a view is recycled. Resetting
            // it to 0 right away means only the first row inflated after the flag was set shows
            // the red point, and recycled views keep whatever visibility they had.
            if (1 == SharePreferenceUtil.getIntValue(context,"informationkey",0)){
                holder.imageView.setVisibility(View.VISIBLE);
                SharePreferenceUtil.saveIntValue(context,"informationkey",0);
            }else {
                holder.imageView.setVisibility(View.GONE);
            }

            holder.txtTitle = (TextView) convertView.findViewById(R.id.notification_title);
            holder.txtContent = (TextView) convertView.findViewById(R.id.notification_content);
            holder.txtTime = (TextView) convertView.findViewById(R.id.notification_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        WarningInfo info = infos.get(types.get(position)).get(0);
        holder.txtContent.setText(info.getmMsg());
        holder.txtTitle.setText(info.getmTitle());
        holder.txtTime.setText(DateUtils.formatDay(context,info.getmOccurTime()));
        return convertView;
    }

    class ViewHolder{
        ImageView imageView;
        TextView txtTitle;
        TextView txtContent;
        TextView txtTime;
    }
}
