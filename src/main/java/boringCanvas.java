import javax.microedition.lcdui.Graphics;

// a screen whose content is painted by paintContent, scrolled by GUI_ContentX and GUI_ContentY
public abstract class boringCanvas extends boringScreen {
    int GUI_ContentX,GUI_ContentY;
    
    abstract void paintContent(Graphics g);
    
    protected void paint(Graphics g) {
        paintContent(g);
    }
    
    // called on every pass of the main loop: redraws while go moves
    void do_required() {
        if (go.started)
            repaint();
    }
}
