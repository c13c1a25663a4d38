package com.galrezo.coolgames.models;

/**
 * One entry of the config's "games" array. An orientation of 5 or 6 marks a link to open
 * instead of a game to play.
 */
public class Game {
    public String name;
    public String image;
    public String link;
    public int orientation;
}
