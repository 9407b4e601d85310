import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs PView on a display (Xvfb when there is none), with pictures made in a temporary folder.
 */
public class PViewTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close_windows()
    {
	for(Window w : Window.getWindows())
	    {
		w.dispose();
	    }
    }

    String picture(int w, int h) throws Exception
    {
	File f = folder.newFile();
	ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
	return f.getPath();
    }

    static PView shown()
    {
	PView last = null;
	for(Window w : Window.getWindows())
	    {
		if(w instanceof PView && w.isShowing())
		    {
			last = (PView) w;
		    }
	    }
	return last;
    }

    @Test
    public void shows_picture_scaled_at_origin() throws Exception
    {
	String pic = picture(200, 100);
	PView.main(new String[] {pic, "50"});
	assertEquals(new Dimension(100, 50), shown().getSize());
	assertEquals(new Point(0, 0), shown().getLocationOnScreen());
	shown().dispose();
	PView.main(new String[] {pic});
	assertEquals(new Dimension(200, 100), shown().getSize());
    }

    @Test
    public void unloadable_path_shows_error_gif_scaled() throws Exception
    {
	BufferedImage error = ImageIO.read(new File("error.gif"));
	new PView(new File(folder.getRoot(), "none.png").getPath(), 50);
	assertEquals(new Dimension(error.getWidth() / 2, error.getHeight() / 2), shown().getSize());
    }
}
