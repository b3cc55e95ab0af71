/*
 * Holds one high-score row; the constructor takes place, user, points, graveyards in that order,
 * and the values are read back through getters.
 */
package de.melsatro.necromancy;

public class HighScoreLine {

    // Place, User, Points, Graveyards

    int place;
    String user;
    int points;
    int graveyards;

    public HighScoreLine(int place, String user, int points, int graveyards) {
        this.place = place;
        this.user = user;
        this.points = points;
        this.graveyards = graveyards;
    }

    public int getPlace() {
        return place;
    }

    public String getUser() {
        return user;
    }

    public int getPoints() {
        return points;
    }

    public int getGraveyards() {
        return graveyards;
    }
}
