/*
 * Asks whether to enable sound, drawing a picture and bitmap-text prompts on a black full-screen
 * canvas, and passes the answer to midlet.openMenu as a boolean.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SoundPromptScreen extends Canvas {

    Image musicImage;
    GameMIDlet midlet;

    SoundPromptScreen(GameMIDlet midlet) {
        this.midlet = midlet;

        try {
            Font.getDefaultFont();
            musicImage = Image.createImage(this.getClass().getResourceAsStream("music.png"));
        } catch(Exception ignore) { }
	this.setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        int w = this.getWidth();
        int h = this.getHeight();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, w, h);
        // The picture is centred 30 pixels above the middle, and the prompt sits at the middle,
        // centred by the 10-pixels-per-character estimate.
        g.drawImage(musicImage, w/2-musicImage.getWidth()/2, h/2-musicImage.getHeight()/2 - 30,
                    Graphics.TOP|Graphics.LEFT);
	    Image images[]=FontUtil.textImages("Enable Sounds?");
		String str="Enable Sounds?";
		int msgLen=str.length()*10;int x=0;
		for (int i=0;i<images.length;i++){
			g.drawImage(images[i], w/2-msgLen/2+x,h/2,g.TOP|g.LEFT);
			x+=images[i].getWidth()+1;
		}
        Image images2[]=FontUtil.textImages("yes");
		String str2="yes";
		int msgLen2=str2.length()*10;int x2=0;
		for (int i=0;i<images2.length;i++){
			g.drawImage(images2[i], 2+x2,h-12,g.TOP|g.LEFT);
			x2+=images2[i].getWidth()+1;
		}
	    Image images3[]=FontUtil.textImages("no");
		String str3="no";
		int msgLen3=str3.length()*10;int x3=0;
		for (int i=0;i<images3.length;i++){
			// "no" is right-aligned by its estimated width: 2 characters at 10 pixels each, 2
			// pixels in from the edge.
			g.drawImage(images3[i], w-msgLen3-2+x3,h-12,g.TOP|g.LEFT);
			x3+=images3[i].getWidth()+1;
		}
    }

    protected void keyPressed(int keyCode) {
        getKeyName(keyCode);

        // Key 5 and codes -5, -6 and -10 answer yes, while -7 or key 1 answer no; every other key
        // is ignored.
        if((keyCode == Canvas.KEY_NUM5) || (keyCode == -5) ||
           (keyCode == -6) || (keyCode == -10)) {
            midlet.openMenu(true);
            System.out.println("sound enabled");
        }
        else if((keyCode == -7) || (keyCode == Canvas.KEY_NUM1)) {
            midlet.openMenu(false);
            System.out.println("sound disabled");
        }
    }
}
