/*
 * Full-screen canvas that shows a fixed about and disclaimer page over a splash image. Key code -7
 * or the 1 key hands control back through midlet.setMain_about. Each text row is drawn from the
 * images that FontUtil.textImages returns for it. The static GameMIDlet.is320Wide flag is set from
 * the width in the constructor and in sizeChanged. When it is set, paint shows a black screen
 * asking for portrait view instead of the page.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AboutCanvas extends Canvas {
	GameMIDlet midlet;
Image aboutImage;
	 AboutCanvas(GameMIDlet m){
		// The flag is static and the other canvases write it too, so the most recent width check
		// wins.
		if(getWidth()==320)
			GameMIDlet.is320Wide=true;
		else
			GameMIDlet.is320Wide=false;


		
		
	midlet=m;
	// A load failure is swallowed, which leaves aboutImage null.
	try{aboutImage=Image.createImage(getClass().getResourceAsStream("/splash.png"));}catch(Exception e){};
	Font.getDefaultFont();
		setFullScreenMode(true);
	}
	
	public final void paint(Graphics paramGraphics)
	
	{
		if(GameMIDlet.is320Wide)
		{
			paramGraphics.setColor(0,0,0);
			paramGraphics.fillRect(0, 0, getWidth(), getHeight());
			Image[]lines=FontUtil.textImages("Please switch");
	String l="Please switch";
	// Centring assumes about 10 pixels per character: "Please switch" has 13, so w is 130, and on
	// a 320-wide screen the row starts at x 160 - 65 = 95.
	int w=l.length()*10;
	for(int i=0,offset=0;i<lines.length;i++)
	{
		paramGraphics.drawImage(lines[i],getWidth()/2-w/2+offset,getHeight()/2-20,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset+=1;
	}	
	lines=FontUtil.textImages("to");
	l="to";
	w=l.length()*10;
	for(int i=0,offset=0;i<lines.length;i++)
	{
		paramGraphics.drawImage(lines[i],getWidth()/2-w/2+offset,getHeight()/2-5,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset+=1;
	}	
	lines=FontUtil.textImages("portrait view.");
	l="portrait view";
	w=l.length()*10;
	for(int i=0,offset=0;i<lines.length;i++)
	{
		paramGraphics.drawImage(lines[i],getWidth()/2-w/2+offset,getHeight()/2+10,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset+=1;
	}	
			// The landscape prompt replaces the whole page, so nothing below is drawn.
			return;
		}
		
		// The portrait layout uses fixed coordinates, with text rows 15 pixels apart.
		paramGraphics.setColor(255,255,255);
		paramGraphics.fillRect(0, 0, getWidth(),getHeight());
	    
		paramGraphics.drawImage(aboutImage,0,0,0);
		String about="About";
		Image[]lines=FontUtil.textImages(about);
		// Each image is placed right after the previous one with a 1-pixel gap, and the same loop
		// repeats for every row below.
		int offset=0;
		for(int i=0;i<lines.length;i++)
		{
		paramGraphics.drawImage(lines[i],100+offset,5,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;
	}
		String s="Adventure of Ted";
		lines=FontUtil.textImages(s);
		offset=0;
	for(int i=0;i<lines.length;i++)
		{
		paramGraphics.drawImage(lines[i],5+offset,35,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;
		}
	s="v.1.2.0";
	lines=FontUtil.textImages(s);
	offset=0;
for(int i=0;i<lines.length;i++)
{
paramGraphics.drawImage(lines[i],5+offset,50,Graphics.LEFT|Graphics.TOP);
offset+=lines[i].getWidth();
offset++;
}
	
	s="Copyright @ 2011";
	lines=FontUtil.textImages(s);
	offset=0;
	for(int i=0;i<lines.length;i++)
	{
	paramGraphics.drawImage(lines[i],5+offset,65,Graphics.LEFT|Graphics.TOP);
	offset+=lines[i].getWidth();
	offset++;
	}
	s="Jonas Whitfield";
	lines=FontUtil.textImages(s);
	offset=0;
	for(int i=0;i<lines.length;i++)
	{
		paramGraphics.drawImage(lines[i],5+offset,80,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;
	}
	// The disclaimer begins 30 pixels below the previous row and goes on every 15 pixels down to y
	// 215.
	s="This software is";
	lines=FontUtil.textImages(s);
	offset=0;
	for(int i=0;i<lines.length;i++)
	{
		paramGraphics.drawImage(lines[i],5+offset,110,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;
	}
	s="provided without";
	lines=FontUtil.textImages(s);
	offset=0;
	for(int i=0;i<lines.length;i++)
	{
		paramGraphics.drawImage(lines[i],5+offset,125,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;
	}
	s="warranty of any kind.";
	
	lines=FontUtil.textImages(s);
	offset=0;
	for(int i=0;i<lines.length;i++)
	{
		paramGraphics.drawImage(lines[i],5+offset,140,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;
	}
	s="Developer will not be";
	lines=FontUtil.textImages(s);
	offset=0;
	for(int i=0;i<lines.length;i++)
	{
		paramGraphics.drawImage(lines[i],5+offset,155,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;
	}
	s="liable for any loss";
	lines=FontUtil.textImages(s);
	offset=0;
	for(int i=0;i<lines.length;i++){
		paramGraphics.drawImage(lines[i],5+offset,170,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;}
	
	s="or damages relating";
	lines=FontUtil.textImages(s);
	offset=0;
	for(int i=0;i<lines.length;i++){
		paramGraphics.drawImage(lines[i],5+offset,185,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;}
	
	s="to your use of this";
	lines=FontUtil.textImages(s);
	offset=0;
	for(int i=0;i<lines.length;i++){
		paramGraphics.drawImage(lines[i],5+offset,200,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;}
	
	s="software.";
	lines=FontUtil.textImages(s);
	offset=0;
	for(int i=0;i<lines.length;i++){
		paramGraphics.drawImage(lines[i],5+offset,215,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;}
	
	s="Thanks for playing!";
	lines=FontUtil.textImages(s);
	offset=0;
	for(int i=0;i<lines.length;i++){
		paramGraphics.drawImage(lines[i],10+offset,245,Graphics.LEFT|Graphics.TOP);
		offset+=lines[i].getWidth();
		offset++;}
	
	lines=FontUtil.textImages("back");
int	 xOffset=0;
				for(int i=0;i<lines.length;i++){
				// The back label is drawn at (195, 307), the same spot InstructionsCanvas uses.
				paramGraphics.drawImage(lines[i], 195+xOffset,  307, Graphics.LEFT|Graphics.TOP);
				xOffset+=lines[i].getWidth();
				xOffset++;
				  }
	}
	
	
	
	/**
	 * The result of getKeyName is discarded, and only the raw key code is compared.
	 */
	protected final void keyPressed(int paramInt)
	{getKeyName(paramInt);
	
	if(paramInt == -7 || paramInt==KEY_NUM1){
		midlet.setMain_about();
	}
		}
	
	
	/**
	 * The platform calls this when the canvas size changes. A width of 320 turns the landscape
	 * prompt on, any other width turns it off, and repaint redraws with the new flag.
	 */
	protected final void sizeChanged(int w, int h) 
	{ if(w==320)
	{GameMIDlet.is320Wide=true;
		hideNotify();}
	else
	{	GameMIDlet.is320Wide=false;
	showNotify();}

	repaint();
	}


}
