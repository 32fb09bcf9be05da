/*
 * Gives a rough speed check: one round counts busy-loop turns over a few milliseconds. The best
 * rate from up to three rounds is kept and compared with targetSpeed.
 */
package app.ui;

public class SpeedTester {
   public int bestSpeed = 0;
   public int targetSpeed = 0;
   private int maxRounds = 3;
   private int roundsDone = 0;

   public SpeedTester( int targetSpeed) {
      this.targetSpeed = targetSpeed;
   }

   private int measureSpeed() {
      int speed = 0;
      long start = System.currentTimeMillis();
      long finish = start;
      // The loop runs until the clock passes start + 2, so at least 3 ms elapse and the division
      // cannot be by zero. For example, 6000 turns over 3 ms give 6000 * 100 / 3 = 200000.
      long period = finish +2;
      while( (finish = System.currentTimeMillis()) <= period) speed++;
      return(( (int)(speed * 100 / (finish - start)) ));
   }

   /**
    * Each call adds one round until three are done, and the first call also runs an extra round
    * that is discarded. Later calls only compare the stored best.
    */
   public boolean reachesThreshold() {
      if ( roundsDone < maxRounds) {
         int speed;

         if ( roundsDone == 0) speed = measureSpeed(); // warm up and ignoring of result
         speed = measureSpeed();
         if ( bestSpeed < speed) bestSpeed = speed;
         roundsDone++;
      }
      return( bestSpeed >= targetSpeed);
   }
}
