/*
 * Runs a one-screen fishing game as a MIDlet. startApp sizes the river from the full-screen
 * canvas, builds the fisherman and fish, and starts a background thread. That thread loops until
 * game_state becomes GAME_EXIT. On every pass it calls the canvas's do_required, and once every
 * SLEEP_TIME passes it either moves the fish while the line hangs or reels the line in. The canvas
 * paints from the same static fields the thread updates, and its key handler starts a round with
 * LEFT and starts reeling with DOWN.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/*
a game: fishing
you move your fisherman and make points for catching fish
main class: Fishing
*/
public class Fishing
extends MIDlet
implements CommandListener {

    private static final int NO_OF_FISH=6;
    private static final int FISH_ON_RATIO=2;
    private static final int FILM_PER_SEC=2;
    /**
     * Set in startApp to 1000/FILM_PER_SEC = 500. It counts loop passes, not milliseconds, and
     * each pass sleeps at least 1 ms, so the game step runs at most about twice a second.
     */
    private static int SLEEP_TIME;
        
    private static final int NUMBER_WIDTH=6;
    private static final int NUMBER_HEIGHT=9;
    /**
     * These screen-dependent sizes are filled in once by startApp. For example, a 240-pixel-wide
     * screen gives RIVER_WIDTH 196 and RIVER_MIDDLE 120.
     */
    private static int SCREEN_WIDTH;
    private static int SCREEN_HEIGHT;
    private static int BACKGROUND_HEIGHT;
    private static final int BACKGROUND_OFFSET=25;
    private static final int RIVER_LEFT=22;
    private static final int RIVER_TOP=85;
    /**
     * RIVER_BOTTOM-RIVER_TOP_WAVE is 100, and Fisherman.rode_move compares this against y, which
     * starts at RIVER_TOP, so one reel is 15 steps.
     */
    private static final int RIVER_TOP_WAVE=105;
    private static final int RIVER_BOTTOM=205;
    private static int RIVER_WIDTH;
    private static int RIVER_MIDDLE;
    
    /**
     * In seconds; paintField divides elapsed milliseconds by TIME_LIMIT*1000.
     */
    private static final int TIME_LIMIT=90;
    private static final int TIME_WIDTH=100;
    private static final int TIME_HEIGHT=20;
    private static final int TIME_X=0;
    private static final int TIME_Y=0;
    private static final int INITAL_TARGET=30;
    private static final int TARGET_STEP=30;
    private static final int TARGET_X=225;
    private static final int TARGET_Y=42;
    private static final int SCORE_X=140;
    private static final int SCORE_Y=0;
    private static final int CURRENT_X=225;
    private static final int CURRENT_Y=54;
    
    
	private static int game_state;
	private static final int GAME_LOADING=1;
    private static final int GAME_COVER=2;
    private static final int GAME_FISHING=3;
	private static final int GAME_RESULT=4;
    private static final int GAME_TIME_UP=5;
	private static final int GAME_EXIT=6;
	private static final int GAME_HELP=7;
    
    /**
     * The run loop only repaints while game_state holds one of these negative values; the positive
     * screen states take its other branch.
     */
    private static final int GAME_GO_TO_LOADING=-1;
    private static final int GAME_GO_TO_COVER=-2;
	private static final int GAME_GO_TO_RESULT=-4;
	private static final int GAME_GO_TO_TIME_UP=-5;

	private static Display myDisplay=null;
	private static pictureFrame mainFrame=null;

	private static mainThread mt=null;
    private static Picture picture=null;
    private static Picture2 picture2=null;
    private static boolean isDrawBackground=true;
    private static boolean isAnimationPaint=true;
    private static boolean isDrawTime=true;
    private static Fisherman fisherman=null;
    private static Fish[] fish=null;
    /**
     * Seeded from the clock, so fish start positions and speeds differ per launch.
     */
    private static Random rand=new Random(System.currentTimeMillis());
    private static int score=0;
    private static int target=INITAL_TARGET;
    private static int current=0;
    /**
     * Set in startApp and reset when LEFT starts a round, so the time bar and countdown measure
     * from the round's start.
     */
    private static long startTime;
    
    
    int timer=0;
    
    public void commandAction(Command c,Displayable d) {}
    
	/**
	 * Ends the main loop and drops the game references before notifying the platform that the
	 * MIDlet is destroyed.
	 */
	public void destroyApp(boolean unconditional) {
		// The thread is not interrupted; it leaves its loop at the next check of game_state.
		game_state=GAME_EXIT;
		mt=null;
		fisherman=null;
		fish=null;
		picture=null;
		System.gc();
		notifyDestroyed();
	}

	public void pauseApp() {
		// Pausing ends the MIDlet rather than suspending it.
		destroyApp(false);
	}
    
    // random number between 0 and range (exclusive), with the sign of range
    private static int randInt(int range) {
        // A range of zero returns early because % 0 would throw ArithmeticException. Otherwise
        // Java's % keeps the dividend's sign, and abs maps it to 0..|range|-1, so randInt(5) gives
        // 0 to 4 and randInt(-3) gives 0, -1 or -2.
        if (range==0) return 0;
        if (range<0)
            return -Math.abs(rand.nextInt()%Math.abs(range));
        else return Math.abs(rand.nextInt()%range);
    }
    
    // draws number written in radix with its top left at x,y
    private static void paintNumber(Graphics g,int number,int x,int y,int radix) {
        g.setColor(0x000000);
        g.drawString(Integer.toString(number,radix),x,y,Graphics.LEFT|Graphics.TOP);
    }
    
    // the time field: image at x,y, and over it a bar for the share of TIME_LIMIT that time has used
    private static void paintField(Graphics g,long time,int width,int height,Image image,int x,int y) {
        g.drawImage(image,x,y,Graphics.LEFT|Graphics.TOP);
        g.setColor(0xFF0000);
        // The bar width is the elapsed share of the limit, computed in long: 45000 ms with width
        // 100 gives 45000*100/90000 = 50 pixels.
        g.fillRect(x,y,(int)(time*width/(TIME_LIMIT*1000)),height);
    }
	
	class mainThread extends Thread {

		Fishing myMIDlet;

		mainThread(Fishing mainMIDlet) {
			super();
			myMIDlet=mainMIDlet;
		}

		public void run() {

			// main loop
			mainFrame.GUI_ContentX=RIVER_MIDDLE;

			int count=0;
            
			while (game_state!=GAME_EXIT) {
                
                // Runs on every pass, unlike the game step below.
                mainFrame.do_required();
                
				// The post-increment makes the first pass, with count 0, run the step at once.
				if ((count++)%SLEEP_TIME==0) {
                    
                    if (game_state>=GAME_LOADING) {
                        if (game_state==GAME_FISHING) {
                            fisherman.movieFrame++;
                            // Cycles movieFrame through 0 to 21.
                            if (fisherman.movieFrame>=fisherman.TOTAL_FISHERMAN_FRAME)
                                fisherman.movieFrame=0;
                            
                            // Fish swim only while the line hangs; while it is being reeled they
                            // stay put and only the line moves.
                            fisherman.islooking=fisherman.state.equals("GOING_DOWN");
                            if (fisherman.islooking) {
                                for (int i=0;i<NO_OF_FISH;i++) {
                                    fish[i].mainFish_move();
                                }
                            }
                            else {
                                fisherman.rode_move();
                            }
                        }
                    } // if (game_loading)
                    else { // not >=GAME_LOADING
                        // Reached only for the negative GO_TO states.
                        mainFrame.repaint();
                    }
				}
				
				try {
					sleep(1);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}//run		
    }//inner class thread
    class pictureFrame extends boringCanvas {
        void paintContent(Graphics g){
            if (isDrawBackground) {
                // A false value skips exactly one background draw and is reset here, so it affects
                // only the next paint.
                if (isAnimationPaint) {
                    g.setClip(0,0,SCREEN_WIDTH,BACKGROUND_HEIGHT);
                    // The background shifts left as GUI_ContentX grows: at 0 it is drawn at x=25,
                    // and at RIVER_MIDDLE 120 it is drawn at x=-95.
                    g.drawImage(picture.background,-mainFrame.GUI_ContentX+BACKGROUND_OFFSET, -mainFrame.GUI_ContentY, Graphics.LEFT|Graphics.TOP);
                }else {isAnimationPaint=true;}
                // dark
                g.setColor(0xFF42A2C3);
                g.fillRect(RIVER_LEFT,RIVER_TOP,RIVER_WIDTH,30);
                if (fisherman.state.equals("GOING_UP")) {
                    // The line shrinks as y rises: y of 85 gives 15 pixels, and y of 99 gives 1.
                    g.fillRect(RIVER_MIDDLE-1,RIVER_TOP_WAVE,3,RIVER_BOTTOM-RIVER_TOP_WAVE-fisherman.y);
                    g.setColor(0xFF005A73);
                    g.drawRect(RIVER_LEFT,RIVER_TOP,RIVER_WIDTH-1,30);
                    g.drawRect(RIVER_MIDDLE-1,RIVER_TOP_WAVE,2,RIVER_BOTTOM-RIVER_TOP_WAVE-fisherman.y-1);
                    // light
                    g.setColor(0xFF00C3F7);                
                    g.fillRect(go.position(0,RIVER_WIDTH/2)+RIVER_LEFT,RIVER_TOP_WAVE,2,3);
                    g.fillRect(go.position(0,RIVER_WIDTH/2)+RIVER_LEFT+4,RIVER_TOP_WAVE+6,2,3);
                    g.fillRect(go.position(0,RIVER_WIDTH/2)+RIVER_LEFT-3,RIVER_TOP_WAVE+11,3,2);
                    g.fillRect(go.position(0,RIVER_WIDTH/2)+RIVER_LEFT-5,RIVER_TOP_WAVE+15,3,2);
                    g.fillRect(go.position(0,RIVER_WIDTH/2)+RIVER_LEFT-2,RIVER_TOP_WAVE+20,3,3);
                }
                else {
                    // While the line hangs, its column is fixed at RIVER_BOTTOM-RIVER_TOP_WAVE-30
                    // = 70 pixels.
                    g.fillRect(RIVER_MIDDLE-1,RIVER_TOP_WAVE,3,RIVER_BOTTOM-RIVER_TOP_WAVE-30);
                    g.setColor(0xFF009ABD);
                    g.drawRect(RIVER_LEFT,RIVER_TOP,RIVER_WIDTH-1,RIVER_BOTTOM-RIVER_TOP);
                    g.drawRect(RIVER_MIDDLE-1,RIVER_TOP_WAVE,2,RIVER_BOTTOM-RIVER_TOP_WAVE-31);
                    // light
                    g.setColor(0xFF00C3F7);
                    g.fillRect(go.position(0,RIVER_WIDTH)+RIVER_LEFT,RIVER_TOP_WAVE,2,3);
                    g.fillRect(go.position(0,RIVER_WIDTH)+RIVER_LEFT+4,RIVER_TOP_WAVE+6,2,3);
                    g.fillRect(go.position(0,RIVER_WIDTH)+RIVER_LEFT-3,RIVER_TOP_WAVE+11,3,2);
                    g.fillRect(go.position(0,RIVER_WIDTH)+RIVER_LEFT-5,RIVER_TOP_WAVE+15,3,2);
                    g.fillRect(go.position(0,RIVER_WIDTH)+RIVER_LEFT-2,RIVER_TOP_WAVE+20,3,3);    		
                }
                if (isDrawTime) {
                    // Elapsed milliseconds since startTime drive the red bar over the time image.
                    paintField(g,System.currentTimeMillis()-startTime,TIME_WIDTH,TIME_HEIGHT,picture.System,TIME_X,TIME_Y);
                    int scoreX=SCORE_X;
                    // Draws five decimal digits NUMBER_WIDTH apart. A score of 1234 draws 0, 1, 2,
                    // 3, 4 at x 140, 146, 152, 158 and 164.
                    paintNumber(g,score/10000,scoreX,SCORE_Y,10);
                    paintNumber(g,(score/1000)%10,scoreX+=NUMBER_WIDTH,SCORE_Y,10);
                    paintNumber(g,(score/100)%10,scoreX+=NUMBER_WIDTH,SCORE_Y,10);
                    paintNumber(g,(score/10)%10,scoreX+=NUMBER_WIDTH,SCORE_Y,10);
                    paintNumber(g,(score)%10,scoreX+=NUMBER_WIDTH,SCORE_Y,10);
                    // Target and current are drawn the same way, as two digits each.
                    paintNumber(g,target/10,TARGET_X,TARGET_Y,10);
                    paintNumber(g,(target)%10,TARGET_X+NUMBER_WIDTH,TARGET_Y,10);
                    paintNumber(g,current/10,CURRENT_X,CURRENT_Y,10);
                    paintNumber(g,current%10,CURRENT_X+NUMBER_WIDTH,CURRENT_Y,10);
                    // Shows remaining whole seconds; 30500 ms elapsed shows 90-30 = 60.
                    paintNumber(g,TIME_LIMIT-(int)((System.currentTimeMillis()-startTime)/1000),TIME_X,TIME_Y,10);
                }
            }
            if (game_state==GAME_FISHING) {
                // The river clip cuts sprites off at its edges; the clip is widened again
                // afterwards so later drawing is not confined to the river.
                g.setClip(10,RIVER_TOP,RIVER_WIDTH+5,120);
                // Fish x is an offset from the river middle, so values from -RIVER_MIDDLE to
                // RIVER_MIDDLE span the river.
                for (int i=0;i<NO_OF_FISH;i++)
                    g.drawImage(picture.fish0,RIVER_MIDDLE+fish[i].x,fish[i].y,Graphics.HCENTER|Graphics.VCENTER);
                // The fisherman image sits 45 pixels below its y.
                g.drawImage(picture.fisherman,RIVER_MIDDLE+fisherman.x,45+fisherman.y, Graphics.HCENTER|Graphics.VCENTER);
                g.setClip(0,0,SCREEN_WIDTH,BACKGROUND_HEIGHT);
            } // if (game_fishing)
        }//paintContent()
        
        protected void keyPressed(int keyCode){
            int action=getGameAction(keyCode);
            
            switch (action) {
            case Canvas.DOWN:
                if (game_state==GAME_FISHING) {
                    // Acts only while the line hangs; DOWN during reeling is ignored.
                    if (fisherman.state.equals("GOING_DOWN"))
                        fisherman.state="GOING_UP";
                }
                break;
            case Canvas.UP:
                break;
            case Canvas.LEFT:
                // LEFT starts a round only in GAME_LOADING while go.started is false, and only
                // once GUI_ContentX has reached RIVER_MIDDLE.
                if ((game_state==GAME_LOADING)&&(!go.started))
                    if (mainFrame.GUI_ContentX<RIVER_MIDDLE)
                        return;
                    else {
                        GUI_ContentX=0;
                        go.distance=RIVER_MIDDLE;
                        go.started=true;
                        game_state=GAME_COVER;
                        // The thread only ever sees FISHING, because this line overwrites
                        // GAME_COVER immediately.
                        game_state=GAME_FISHING;	
                        fisherman.state="GOING_DOWN";
                        // Restarts the clock so the round's 90 seconds begin at this key press.
                        startTime=System.currentTimeMillis();
                    }
                break;
            case Canvas.RIGHT:
                break;
            default:
                break;
            }			
        }
        public void commandAction(Command c,boringScreen s) {
        }
    }//inner class pictureframe        
    
    public void startApp() {
        
        myDisplay=Display.getDisplay(this);
        mainFrame=new pictureFrame();
        // Full screen is set before reading width and height, so every derived size uses the full
        // canvas.
        mainFrame.setFullScreenMode(true);
        SCREEN_WIDTH=mainFrame.getWidth();
        SCREEN_HEIGHT=mainFrame.getHeight();
        BACKGROUND_HEIGHT=SCREEN_HEIGHT;
        RIVER_WIDTH=SCREEN_WIDTH-2*RIVER_LEFT;
        RIVER_MIDDLE=SCREEN_WIDTH/2;
        SLEEP_TIME=1000/FILM_PER_SEC;
        // The width is SCREEN_WIDTH+RIVER_MIDDLE, which is 360 for a 240-pixel-wide screen.
        picture=new Picture(SCREEN_WIDTH+RIVER_MIDDLE,BACKGROUND_HEIGHT,TIME_WIDTH,TIME_HEIGHT);
        fisherman=new Fisherman();
        fish=new Fish[NO_OF_FISH];
        for (int i=0;i<NO_OF_FISH;i++)
            fish[i]=new Fish();
        // Set before the thread starts, so its first pass already sees a positive state.
        game_state=GAME_LOADING;
        startTime=System.currentTimeMillis();
        myDisplay.setCurrent(mainFrame);
        
        mt=new mainThread(this);
        mt.start();
    }
    //=========================
    class Fisherman {
        Fisherman() {
        }
        int x=0;
        int y=RIVER_TOP;
        
        // reels the line in a pixel a step; once it is in, it goes down again
        public void rode_move() {
            // Starting from 85, the 15th call reaches 100. That makes
            // RIVER_BOTTOM-RIVER_TOP_WAVE-y zero, which drops the line and restores y.
            y++;
            if (RIVER_BOTTOM-RIVER_TOP_WAVE-y==0) {
                state="GOING_DOWN";
                y=RIVER_TOP;
            }
        }
        String state="GOING_DOWN";// GOING_DOWN or GOING_UP
        int movieFrame=0;
        private static final int TOTAL_FISHERMAN_FRAME=22;
        boolean islooking=false;
    }//innerclass fisherman
    
    class Fish {
        private int speed;
        
        Fish() {
            super();
            // start on a random side of the river middle
            x=randInt(RIVER_MIDDLE);
            // Halves the fish between the two sides, giving x strictly between -RIVER_MIDDLE and
            // RIVER_MIDDLE.
            if (randInt(2)==0)
                x=-x;
            // With RIVER_BOTTOM-RIVER_TOP = 120, y falls in 85 to 204.
            y=RIVER_TOP+randInt(RIVER_BOTTOM-RIVER_TOP);
            // randInt(5) is 3 or 4 two times in five, so those fish swim right at 6; the rest swim
            // left at 7.
            speed=(randInt(5)>2)?6:-7;
        }
        private int x;
        private int y;
        /**
         * The reversal is checked before moving, so a fish may step past the border once. With
         * RIVER_MIDDLE 120, x of 118 at speed 6 goes to 124; the next call flips the speed and x
         * returns to 118.
         */
        public void mainFish_move() {
            // if fish touches the border!
            if ((x<-RIVER_MIDDLE)||(x>RIVER_MIDDLE))
                speed=-speed;
            x=x+speed;//+: to right,-:to left
        }
    }//innerclass fish
}
