/*
 * Full-screen canvas that quitApp shows before the app exits. On a screen 320 pixels wide it only
 * asks the user to switch to portrait view. Otherwise it draws a centred splash image with "Go"
 * and "skip" labels. The right soft key or 1 opens the store through platformRequest and quits.
 * Key 5 and the other listed keys start the ads shutdown thread, which ends the MIDlet.
 * sizeChanged keeps the shared is320Wide flag current and repaints.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class StoreCanvas extends Canvas
{
	private GameMIDlet  midlet;
	private Image splashImage;
	private String storeUrl = "http://store.ovi.mobi/content/212245";
	/**
	 * Create a new store canvas.
	 * @param m Instance of the MIDlet.
	 */
	StoreCanvas(GameMIDlet m)
	{
		// Set before the first paint, because paint chooses its layout from this flag.
		if(getWidth()==320)
		{
			GameMIDlet.is320Wide = true; 
		}
		else
		{
			GameMIDlet.is320Wide = false;
		}
		midlet = m;
		try {
				splashImage = Image.createImage(this.getClass().getResourceAsStream("/newGame.png"));
			
		}
		catch (Exception e) {
			
		}
		this.setFullScreenMode(true);

	}
	public final void paint(Graphics g) {
		
		if (GameMIDlet.is320Wide==true){ 
			
			g.setColor(0x000000);
			g.fillRect(0,0, this.getWidth(), this.getHeight());
			String str = "Please switch";
			Image image[] = FontUtil.textImages(str);
			// Centring estimates 10 pixels per character: "Please switch" has 13 characters, so w
			// is 130 and drawing starts 65 pixels left of centre. Each glyph then advances by its
			// own width plus one pixel.
			int w = str.length()*10;
			int x = 0;
			for(int i =0;i<image.length;i++){
				g.drawImage(image[i],(this.getWidth()/2) - (w/2) +x,(this.getHeight()/2)-20 , Graphics.TOP | Graphics.LEFT);
				x = x +image[i].getWidth();
				x++;
			}
			str = "to";
			w = str.length()*10;
			image = FontUtil.textImages(str);
			x=0;
			for(int i =0;i<image.length;i++){
				g.drawImage(image[i],(this.getWidth()/2) - (w/2) +x,(this.getHeight()/2)-5 , Graphics.TOP | Graphics.LEFT);
				x = x +image[i].getWidth();
				x++;
			}
			
			str = "portrait view";
			w = str.length()*10;
			image = FontUtil.textImages("portrait view.");
			x=0;
			for(int i =0;i<image.length;i++){
				g.drawImage(image[i],(this.getWidth()/2) - (w/2) +x,(this.getHeight()/2)+10 , Graphics.TOP | Graphics.LEFT);
				x = x +image[i].getWidth();
				x++;
			}
		}
		else{
			g.setColor(0x000000);
			g.fillRect(0,0, this.getWidth(), this.getHeight());
			
			g.drawImage(splashImage, this.getWidth()/2 - (splashImage.getWidth()/2),this.getHeight()/2 - (splashImage.getHeight()/2), 0);
			
			String str = "Go";
			Image image[] = FontUtil.textImages(str);
			int x = 0;
			for(int i =0;i<image.length;i++){
				// Label positions are fixed pixel values and do not follow the screen size.
				g.drawImage(image[i],200+x ,307 , Graphics.TOP | Graphics.LEFT);
				x = x +image[i].getWidth();
				x++;
			}
			
			
			str = "skip";
			image = FontUtil.textImages(str);
			x = 0;
			for(int i =0;i<image.length;i++){
				g.drawImage(image[i],x + 2 ,307 , Graphics.TOP | Graphics.LEFT);
				x = x +image[i].getWidth();
				x++;
			}
		}
}
	
	protected final void keyPressed(int keyCode) {
		
		getGameAction(keyCode);
		// right soft key or 1 opens the store
		if(keyCode == -7||keyCode ==Canvas.KEY_NUM1)
		{
			try{
				midlet.platformRequest(storeUrl);
				midlet.quitMyApp();
			}
			catch(Exception e){
				System.out.println("error:PlatformRequest:"+e);
			}
			
		}
		// Key 5 and these negative device key codes skip the store and shut down ads before the
		// MIDlet ends.
		if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == -6 || keyCode == -10)
		{ 
			 GameMIDlet.quitAndShutdownAds();
		}
		
	}
	
	protected final void keyRepeated(int keyCode) {
	
		keyPressed(keyCode);
	}

	/**
	 * Called on rotation, so the static width flag and the layout follow the new width.
	 */
	protected final void sizeChanged(int w, int h) {
		if(w==320)
		{
			GameMIDlet.is320Wide = true;
			// Calls the visibility callbacks directly before the repaint below redraws the chosen
			// layout.
			hideNotify();
		}
		else
		{
			GameMIDlet.is320Wide = false;		
			showNotify();
		}
		repaint();
	}


}
