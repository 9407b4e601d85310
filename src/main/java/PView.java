/*
 * Displays an image in an undecorated window scaled to a chosen percentage of its size, which the
 * arrow keys move around the screen. main takes the file and percent from the arguments or from a
 * file dialog. set_things loads the image through a MediaTracker, falls back to error.gif when
 * loading fails, resizes the window and draws into an offscreen image. paint and update only copy
 * that offscreen image, so repaints never rescale. Ctrl+X exits and Ctrl+Q opens the options
 * window.
 */
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

class PView extends Frame implements KeyListener
{
    Dimension offDimension;
    Image offImage, myImage;
    Graphics offGraphics;
    String file;
    int percent, width, height;
    /**
     * Window position, kept here so set_things can restore it after resizing; each arrow press
     * changes it by 4 pixels.
     */
    int x = 0;
    int y = 0;

    MediaTracker tracker = new MediaTracker(this);

    boolean v_move;
    public PView(String s, int p)
    {
	// Undecorated, but a Frame, so that it can take the key focus.
	setUndecorated(true);
	addKeyListener(this);
	requestFocus();
	set_things(s, p);
    }
    public void keyPressed(KeyEvent ke)
    {
	// getModifiers must equal CTRL_MASK exactly, so Ctrl+Shift+X does not exit.
	if((ke.getKeyCode() == KeyEvent.VK_X) && ke.getModifiers() == KeyEvent.CTRL_MASK)
	    {
		System.exit(0);
	    }
	if((ke.getKeyCode() == KeyEvent.VK_Q) && ke.getModifiers() == KeyEvent.CTRL_MASK)
	    {
		new OptionFrame(this);
	    }
	if(ke.getKeyCode() == KeyEvent.VK_LEFT)
	    {
		x -= 4;
		setLocation(x, y);
	    }
	if(ke.getKeyCode() == KeyEvent.VK_UP)
	    {
		y -= 4;
		setLocation(x, y);
	    }
	if(ke.getKeyCode() == KeyEvent.VK_RIGHT)
	    {
		x += 4;
		setLocation(x, y);
	    }
	if(ke.getKeyCode() == KeyEvent.VK_DOWN)
	    {
		y += 4;
		setLocation(x, y);
	    }
    }
    public void keyReleased(KeyEvent ke)
    {
    }
    public void keyTyped(KeyEvent ke)
    {
    }

    public static void main(String[] s)
    {
	String f_name;
	int per = 100;
	try
	    {
		f_name = s[0];
	    }
	catch(ArrayIndexOutOfBoundsException ae)
	    {
		FileDialog dia = new FileDialog(new Frame());
		dia.show();
		// Cancelled: there is no image to show.
		if(dia.getFile() == null)
		    {
			System.exit(0);
		    }
		f_name = new File(dia.getDirectory(), dia.getFile()).toString();
	    }
	try
	    {
		// Percent stays 100 when no second argument is given.
		per = Integer.parseInt(s[1]);
	    }
	catch(ArrayIndexOutOfBoundsException ae)
	    {
	    }
	new PView(f_name, per);
    }
    public void paint(Graphics g)
    {
	update(g);
    }
    public void set_things(String s, int i)
    {
	file = s;
	percent = i;
	// The previous image is removed from the tracker so that waitForID(0) waits only for the new
	// one.
	tracker.removeImage(myImage);
	myImage = Toolkit.getDefaultToolkit().getImage(file);
	tracker.addImage(myImage, 0);
	try
	    {
		tracker.waitForID(0);
	    }
	catch(InterruptedException ie)
	    {
	    }
	width = myImage.getWidth(this);
	// After the wait, a width of -1 means the image did not load, so error.gif is shown instead.
	if(width == -1)
	    {
		tracker.removeImage(myImage);
		myImage = Toolkit.getDefaultToolkit().getImage("error.gif");
		tracker.addImage(myImage, 0);
		try
		    {
			tracker.waitForID(0);
		    }
		catch(InterruptedException ie)
		    {
		    }
		width = myImage.getWidth(this);
	    }
	height  = myImage.getHeight(this);
	// Integer math, e.g. 640x480 at 50 gives 320x240; 33 percent of 10 truncates to 3.
	width = (width * percent) / 100;
	height = (height * percent) / 100;
	setSize(width, height);	
	setLocation(x, y);
	setVisible(true);

	Dimension d = getSize();
	// The offscreen buffer is rebuilt only when it does not exist yet or the window size has
	// changed.
	if(offGraphics == null || d.width != offDimension.width || d.height != offDimension.height)
	    {
		offDimension = d;
		if(offGraphics != null)
		    {
			offGraphics.dispose();
		    }
		offImage = createImage(d.width, d.height);
		offGraphics = offImage.getGraphics();
	    }
	offGraphics.drawImage(myImage, 0, 0, width, height, this);
	Graphics g = getGraphics();
	g.drawImage(offImage, 0, 0, this);
	g.dispose();
    }
    public void update(Graphics g)
    {
	if(offImage != null)
	    {
		g.drawImage(offImage, 0, 0, this);
	    }
    }
}
