/*
 * Timer task that repaints whatever canvas AdManager reports as active, ignoring any exception
 * raised.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public final class RepaintTask extends TimerTask 
{ 
    public final void run() {
        try {
            Canvas activeCanvas = (Canvas) AdManager.getActiveCanvas();
            activeCanvas.repaint();
        } catch (Exception e) {
        }
    }
}
