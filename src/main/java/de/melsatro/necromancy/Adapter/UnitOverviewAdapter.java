/*
 * Renders each Unit as a list_unit_overview row with its portrait, name, experience, and the text
 * UnitFragment.getCurrentActionText builds for its current action.
 */
package de.melsatro.necromancy.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.melsatro.necromancy.Fragments.UnitFragment;
import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.R;

import java.util.ArrayList;

public class UnitOverviewAdapter extends ArrayAdapter<Unit> {

    /**
     * Tag for the log messages
     */
    private static final String LOG_TAG = UnitOverviewAdapter.class.getSimpleName();
    /**
     * Overwritten on every getView call, so these hold only the row bound last.
     */
    private Unit adapterItem;
    private ImageView ivImage;
    private TextView txtName;
    private TextView txtExp;
    private TextView txtAction;

    public UnitOverviewAdapter(Activity context, ArrayList<Unit> item) {
        super(context, 0, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;

        if(listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_unit_overview, parent, false);
        }

        adapterItem = getItem(position);

        ivImage = (ImageView) listItemView.findViewById(R.id.list_unit_portrait);
        txtName = (TextView) listItemView.findViewById(R.id.txtUnitOverviewName);
        txtExp = (TextView) listItemView.findViewById(R.id.txtUnitOverviewExp);
        txtAction = (TextView) listItemView.findViewById(R.id.txtUnitOverviewAction);

        ivImage.setImageResource(adapterItem.getPortrait());
        txtName.setText(adapterItem.getName());
        // The line is the expierience label, a colon, a space and the number, so 120 exp reads as
        // the label followed by ": 120".
        txtExp.setText(getContext().getResources().getString(R.string.expierience) + ": " + String.valueOf(adapterItem.getExp()));
        // Computed at bind time, so the action text follows the unit's state each time the row is
        // redrawn.
        txtAction.setText(UnitFragment.getCurrentActionText(adapterItem));

        return listItemView;
    }
}
