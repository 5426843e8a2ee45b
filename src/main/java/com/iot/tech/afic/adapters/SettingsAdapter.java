/*
 * Shows settings as name and value rows and reports taps on a row's arrow view to an
 * AdapterEventListener by position. The list starts empty and is filled by replaceAll, which
 * copies items into the adapter's current list, or by setSettingsList, which adopts the caller's
 * list. The context comes from the parent in onCreateViewHolder, so none is needed at
 * construction.
 */
package com.iot.tech.afic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iot.tech.afic.R;
import com.iot.tech.afic.model.Settings;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {

    private static final String TAG = SettingsAdapter.class.getSimpleName();
    List<Settings> settingsList;
    private Context context;
    AdapterEventListener listener;

    public SettingsAdapter(AdapterEventListener listener) {

        this.listener = listener;
        // Starting with an empty list lets getItemCount return 0 before any data arrives, instead
        // of failing on null.
        settingsList = new ArrayList<>();

    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_settings, parent, false);

        return new SettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, final int position) {

        Settings settings = settingsList.get(position);

        holder.txtSettingsName.setText(settings.getName());
        holder.txtSettingsValue.setText(settings.getValue());

        // Only the arrow view takes clicks, and the position passed is the one captured when the
        // row was bound.
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onClickSettingsItem(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return settingsList.size();
    }

    public void replaceAll(List<Settings> items) {

            // Clearing comes first, so passing the adapter's own list from getSettingsList empties
            // it. After setSettingsList this also clears the caller's list, because both names
            // refer to the same list. Null or empty input leaves no rows, and the notify runs in
            // every case.
            settingsList.clear();
            Log.d(TAG, "got items: " + (items == null ? 0 : items.size()));
            if (items != null && items.size() > 0) {
                Log.d(TAG, "non empty items");
                int prevSize = settingsList.size();
                Log.d(TAG, "initial size: " + prevSize + " to: " + items.size());
                this.settingsList.addAll(items);
            }
            notifyDataSetChanged();

    }

    public List<Settings> getSettingsList() {
        return settingsList;
    }

    /**
     * Adopts the given list by reference instead of copying it, unlike replaceAll.
     */
    public void setSettingsList(List<Settings> settingsList) {
        this.settingsList = settingsList;
        notifyDataSetChanged();
    }

    public interface AdapterEventListener{

        void onClickSettingsItem(int position);

    }

    public class SettingsViewHolder extends RecyclerView.ViewHolder {

        TextView txtSettingsName, txtSettingsValue, arrow;

        public SettingsViewHolder(View itemView) {
            super(itemView);

            txtSettingsName = itemView.findViewById(R.id.txtSettingsName);
            txtSettingsValue = itemView.findViewById(R.id.txtSettingsValue);
            arrow = itemView.findViewById(R.id.arrow);

        }
    }
}
