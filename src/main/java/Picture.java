import javax.microedition.lcdui.Image;

// the game's art: the project holds none, so each image is a blank placeholder
public class Picture {
    public Image background;
    public Image System;
    public Image fish0;
    public Image fisherman;
    
    Picture(int width,int height,int timeWidth,int timeHeight) {
        background=Image.createImage(width,height);
        System=Image.createImage(timeWidth,timeHeight);
        // transparent, so they hide nothing
        fish0=Image.createRGBImage(new int[1],1,1,true);
        fisherman=Image.createRGBImage(new int[1],1,1,true);
    }
}
