/*
 * Shows a two-row options menu, one row for sound on/off and one for volume, and edits the shared
 * GameMIDlet volume fields from the arrow keys. volumeSetting holds the chosen level in steps of
 * 10 from 0 to 100, while volume holds the level actually applied, with 0 meaning sound off.
 * Leaving the screen saves volumeSetting to the record store and hands control back through
 * midlet.setMain_help().
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class OptionsScreen extends Canvas {

    private GameMIDlet midlet;
   Image splashImage;
   Image selectorImage;
    /**
     * 1 selects the sound row, 2 the volume row.
     */
    private int selectedOption;

    OptionsScreen(GameMIDlet midlet) {
	// The orientation flag is taken from the initial width, as in GameScreen.
	if(this.getWidth()==320){
    		GameMIDlet.is320Wide=true;
	}else{
    		GameMIDlet.is320Wide=false;
	}
        this.midlet = midlet;
	selectedOption = 1;
        try {
            splashImage = Image.createImage(this.getClass().getResourceAsStream("/splash.png"));
            selectorImage = Image.createImage(this.getClass().getResourceAsStream("/optionSelector.png"));
        } catch (Exception ignore) { }

	this.setFullScreenMode(true);
    }

    public void paint (Graphics g) {
	if(GameMIDlet.is320Wide){
		g.setColor(0,0,0);
		g.fillRect(0,0,getWidth(),getHeight());
		Image images[]=FontUtil.textImages("Please switch");
		String str="Please switch";
		int msgLen=str.length()*10;int x=0;
		for (int i=0;i<images.length;i++){
			g.drawImage(images[i], getWidth()/2-msgLen/2+x,getHeight()/2-20,g.TOP|g.LEFT);
			x+=images[i].getWidth()+1;
		}
		Image images2[]=FontUtil.textImages("to");
		String str2="to";
		int msgLen2=str2.length()*10;int x2=0;
		for (int i=0;i<images2.length;i++){
			g.drawImage(images2[i], getWidth()/2-msgLen2/2+x2,getHeight()/2-5,g.TOP|g.LEFT);
			x2+=images2[i].getWidth()+1;
		}
		Image images3[]=FontUtil.textImages("portrait view.");
		String str3="portrait view";
		int msgLen3=str3.length()*10;int x3=0;
		for (int i=0;i<images3.length;i++){
			g.drawImage(images3[i], getWidth()/2-msgLen3/2+x3,getHeight()/2+10,g.TOP|g.LEFT);
			x3+=images3[i].getWidth()+1;
		}
		return;
	}
        int w = this.getWidth();
        int h = this.getHeight();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, w, h);
        g.drawImage(splashImage, 0, 0, Graphics.TOP|Graphics.LEFT);
        // The selector moves 60 pixels per row: row 1 at y = 108 beside "Sounds", row 2 at y = 168
        // beside "Volume".
        g.drawImage(selectorImage, 0,  48 + selectedOption * 60, Graphics.TOP|Graphics.LEFT);

	Image optionsImages[]=FontUtil.textImages("Options");
	int optionsX=0;
	for (int i=0;i<optionsImages.length;i++){
		g.drawImage(optionsImages[i], +90+optionsX, 50, g.TOP | g.LEFT);
		optionsX+=optionsImages[i].getWidth()+1;
	}
	Image soundsImages[]=FontUtil.textImages("Sounds");
	int soundsX=0;
	for (int i=0;i<soundsImages.length;i++){
		g.drawImage(soundsImages[i], +90+soundsX, 120, g.TOP | g.LEFT);
		soundsX+=soundsImages[i].getWidth()+1;
	}
	Image [] images;
	// The status reads "Off" only when volume is 0; any other value shows "on".
	if (GameMIDlet.volume==0){
		images=FontUtil.textImages("Off");
	}else{
		images=FontUtil.textImages("on");
	}
	int imagesX=0;
	for (int i=0;i<images.length;i++){
		g.drawImage(images[i], +110+imagesX, 145, g.TOP | g.LEFT);
		imagesX+=images[i].getWidth()+1;
	}
	Image volumeImages[]=FontUtil.textImages("Volume");
	int volumeX=0;
	for (int i=0;i<volumeImages.length;i++){
		g.drawImage(volumeImages[i], +90+volumeX, 180, g.TOP | g.LEFT);
		volumeX+=volumeImages[i].getWidth()+1;
	}

       g.setColor(243,243,1);
       g.fillRect(50, 205, 140, 10);
       g.setColor(255,141,0);
       // The fill inside the 140-pixel frame is 14 pixels per 10 setting steps minus 2 for the
       // border. A setting of 50 gives 68, 100 gives 138, and 0 gives a negative width, so nothing
       // is filled.
       g.fillRect(50+1,205+1,14*GameMIDlet.volumeSetting/10-2,10-2);
       Image backImages[]=FontUtil.textImages("back");
	int backX=0;
	for (int i=0;i<backImages.length;i++){
		g.drawImage(backImages[i], +195+backX, 307, g.TOP | g.LEFT);
		backX+=backImages[i].getWidth()+1;
	}
    }

    protected void keyPressed(int keyCode) {
	getKeyName(keyCode);

	// Key -7 or 1 saves volumeSetting as decimal text into record 1 of "AOT"; when sound is on,
	// the edited level becomes the live volume.
	if(keyCode == -7 || keyCode == Canvas.KEY_NUM1) {
		try {
			String val = (new Integer(GameMIDlet.volumeSetting)).toString();
			byte[] idd = val.getBytes();
			RecordStore rs = RecordStore.openRecordStore("AOT", true);
			rs.setRecord(1, idd, 0, idd.length);
			rs.closeRecordStore();
		}
		catch(Exception excep) {
			System.out.println("rmsExcep:" + excep);
		}
		if(GameMIDlet.volume!=0){
		GameMIDlet.volume=GameMIDlet.volumeSetting;
		}
		midlet.setMain_help();
	 }
        int act = getGameAction(keyCode);
        // UP and DOWN wrap between the two rows.
        if (act == Canvas.UP) {
		   if (selectedOption==1) selectedOption=2;
		   else selectedOption--;
            repaint();
        }
	else if(act == Canvas.DOWN) {
        	if (selectedOption == 2) selectedOption=1;
        	else selectedOption++;
        	repaint();
        }
        // On the sound row, RIGHT turns sound on by copying volumeSetting into volume, so a
        // setting of 0 leaves it off. On the volume row, RIGHT raises the setting by 10, up to
        // 100.
        if (act == Canvas.RIGHT){
		switch (selectedOption) {
            	case 1:
		     GameMIDlet.volume=GameMIDlet.volumeSetting;
                break;
            	case 2:
            	if (GameMIDlet.volumeSetting < 100)
            		GameMIDlet.volumeSetting += 10;
                break;
            }
		repaint();
	}else if (act==Canvas.LEFT) {
		// LEFT turns sound off on the sound row, or lowers the setting by 10, down to 0, on the
		// volume row.
		switch (selectedOption) {
            	case 1:
                if(GameMIDlet.volume!= 0){
		     GameMIDlet.volume=0;
                }
                break;
            	case 2:
            	if (GameMIDlet.volumeSetting > 0)
                	GameMIDlet.volumeSetting -= 10;
                break;
            }
		repaint();
    	}

    }

	/**
	 * Same orientation handling as GameScreen: 320 wide hides the screen, any other width shows
	 * it, and paint picks the view.
	 */
	protected void sizeChanged(int w,int h){
		if(w==320){
			GameMIDlet.is320Wide=true;
			this.hideNotify();
		}else{
			GameMIDlet.is320Wide=false;
			this.showNotify();
		}
		this.repaint();
	}
}
