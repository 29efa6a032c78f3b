/*
 * Computes weight divided by squared height; for example, 65 and 1.70 give about 22.49.
 */
package com.bellavik.minutriologa;

public class Misc {
    static float CalculateIMC(float height, float weight){
        float height2 = height * height;
        return weight / height2;
    }
}
