import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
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
    Robot robot;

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

    static <T> T shown(Class<T> type)
    {
	T last = null;
	for(Window w : Window.getWindows())
	    {
		if(type.isInstance(w) && w.isShowing())
		    {
			last = type.cast(w);
		    }
	    }
	return last;
    }

    static PView shown()
    {
	return shown(PView.class);
    }

    static void until(BooleanSupplier done) throws InterruptedException
    {
	for(int i = 0; i < 50 && !done.getAsBoolean(); i++)
	    {
		Thread.sleep(100);
	    }
    }

    /** Starts PView as main does and waits until it has the key focus. */
    PView start(String pic) throws Exception
    {
	robot = new Robot();
	robot.setAutoDelay(30);
	PView.main(new String[] {pic, "50"});
	PView v = shown();
	until(v::isFocused);
	return v;
    }

    /** Presses the keys in order and lets them go in reverse, e.g. VK_CONTROL, VK_Q. */
    void press(int... keys)
    {
	for(int k : keys)
	    {
		robot.keyPress(k);
	    }
	for(int i = keys.length - 1; i >= 0; i--)
	    {
		robot.keyRelease(keys[i]);
	    }
    }

    void click(Component c)
    {
	Point p = c.getLocationOnScreen();
	robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
	robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
	robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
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

    @Test
    public void arrows_move_window_4_pixels_a_press() throws Exception
    {
	PView v = start(picture(200, 100));
	press(KeyEvent.VK_RIGHT);
	press(KeyEvent.VK_RIGHT);
	press(KeyEvent.VK_RIGHT);
	press(KeyEvent.VK_DOWN);
	press(KeyEvent.VK_DOWN);
	until(() -> v.getLocationOnScreen().equals(new Point(12, 8)));
	assertEquals(new Point(12, 8), v.getLocationOnScreen());
    }

    @Test
    public void ctrl_q_options_ok_and_cancel() throws Exception
    {
	String pic = picture(200, 100), other = picture(120, 80);
	PView v = start(pic);
	press(KeyEvent.VK_RIGHT);
	press(KeyEvent.VK_CONTROL, KeyEvent.VK_Q);
	until(() -> shown(OptionFrame.class) != null);
	OptionFrame o = shown(OptionFrame.class);
	TextField file = (TextField) o.getComponent(1), percent = (TextField) o.getComponent(3);
	assertEquals(pic, file.getText());
	assertEquals("50", percent.getText());

	// A percentage that is no number leaves the dialog open and the picture as it was.
	percent.setText("half");
	click(o.getComponent(4));
	robot.waitForIdle();
	assertTrue(o.isShowing());
	assertEquals(new Dimension(100, 50), v.getSize());

	file.setText(other);
	percent.setText("25");
	click(o.getComponent(4));
	until(() -> !o.isShowing());
	assertFalse(o.isShowing());
	assertEquals(new Dimension(30, 20), v.getSize());
	assertEquals(new Point(4, 0), v.getLocationOnScreen());

	// Closing the dialog leaves no window focused without a window manager: click the picture.
	click(v);
	until(v::isFocused);
	press(KeyEvent.VK_CONTROL, KeyEvent.VK_Q);
	until(() -> shown(OptionFrame.class) != null);
	OptionFrame c = shown(OptionFrame.class);
	((TextField) c.getComponent(1)).setText(pic);
	((TextField) c.getComponent(3)).setText("10");
	click(c.getComponent(5));
	until(() -> !c.isShowing());
	assertFalse(c.isShowing());
	assertEquals(other, v.file);
	assertEquals(new Dimension(30, 20), v.getSize());
    }

    /** Runs PView in its own JVM, presses the keys until it ends and gives its exit status. */
    int exit_status(List<String> args, int... keys) throws Exception
    {
	robot = new Robot();
	List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
							"-cp", System.getProperty("java.class.path"),
							"PView"));
	command.addAll(args);
	Process p = new ProcessBuilder(command).inheritIO().start();
	// Without a window manager, a file dialog takes keys only under the pointer.
	robot.mouseMove(50, 50);
	// Keys pressed before the window has the focus go nowhere; press until it ends.
	for(int i = 0; i < 30 && !p.waitFor(500, TimeUnit.MILLISECONDS); i++)
	    {
		press(keys);
	    }
	p.destroy();
	return p.waitFor();
    }

    @Test
    public void ctrl_x_ends_the_program() throws Exception
    {
	assertEquals(0, exit_status(List.of(picture(200, 100)), KeyEvent.VK_CONTROL, KeyEvent.VK_X));
    }

    @Test
    public void cancelled_file_dialog_ends_the_program() throws Exception
    {
	assertEquals(0, exit_status(List.of(), KeyEvent.VK_ESCAPE));
    }
}
