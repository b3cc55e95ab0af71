/*
 * Renders each HighScoreLine as a list_highscore row showing place, user, graveyard count and
 * points, reusing a recycled view when one is given.
 */
package de.melsatro.necromancy.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.melsatro.necromancy.HighScoreLine;
import de.melsatro.necromancy.R;

import java.util.ArrayList;

public class HighScoreAdapter extends ArrayAdapter<HighScoreLine> {

    /**
     * Tag for the log messages
     */
    private static final String LOG_TAG = HighScoreAdapter.class.getSimpleName();

    public HighScoreAdapter(Activity context, ArrayList<HighScoreLine> line) {
        super(context, 0, line);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;

        // A new row is inflated without attaching it to the parent, since the list attaches
        // returned rows itself.
        if(listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_highscore, parent, false);
        }

        // getItem reads the list passed to the constructor, so the row shows that list's entry at
        // this position.
        HighScoreLine currentLine = getItem(position);

        TextView place = (TextView) listItemView.findViewById(R.id.highScoreLinePlace);
        // Numbers go through String.valueOf because TextView.setText(int) would treat an int as a
        // string resource id.
        place.setText(String.valueOf(currentLine.getPlace()));

        TextView user = (TextView) listItemView.findViewById(R.id.highScoreLineUser);
        user.setText(currentLine.getUser());

        TextView graveyards = (TextView) listItemView.findViewById(R.id.highScoreLineGraveyards);
        graveyards.setText(String.valueOf(currentLine.getGraveyards()));

        TextView points = (TextView) listItemView.findViewById(R.id.highScoreLinePoints);
        points.setText(String.valueOf(currentLine.getPoints()));

        return listItemView;
    }
}
