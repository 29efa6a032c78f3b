/*
 * Holds one date string paired with a weight value as public fields.
 */
package com.bellavik.minutriologa.models;

public class GraphWeight {


    public Float weight;
    public String date;

    public GraphWeight(String date, float weight) {
        this.weight = weight;
        this.date = date;
    }

}
