/*
 * Returns a cached Random value in [0, 1340955335), redrawn on call one and every 5457719 calls.
 */
package atd.samples;

public class RandomSampler {
    public static int sCounter;
    public static int sCachedResult;

    public static int  randomInt(){
        if (sCounter++ % 5457719 == 0){
            sCachedResult = new java.util.Random().nextInt(1340955335);
        }
        return sCachedResult;
    }
}
