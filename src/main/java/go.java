// the movement of the wave highlights: distance pixels a second once started
public class go {
    static boolean started=false;
    static int distance;
    
    // where it is now between from and to, starting over at from each time it reaches to
    static int position(int from,int to) {
        if (!started)
            return from;
        return from+(int)(System.currentTimeMillis()*distance/1000%(to-from));
    }
}
