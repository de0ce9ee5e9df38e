import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

// a screen of the game: a canvas that takes its commands
public abstract class boringScreen extends Canvas {
    public abstract void commandAction(Command c,boringScreen s);
}
