/*
 * Shows a small window with two text fields, prefilled from a PView's current file and percent,
 * and OK and Cancel buttons. OK passes the edited values back through set_things, which reloads
 * and rescales the picture, and then closes the window; Cancel only closes it.
 */
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OptionFrame extends Frame implements ActionListener
{
    private String file;
    private int percent;
    private PView parent;
    private TextField filet;
    private TextField pert;
    private Button ok;
    private Button cancel;

    public OptionFrame(PView p)
    {
	super();
	this.parent = p;
	setLayout(new GridLayout(0, 2));

	add(new Label("Location of Image File : "));
	add(filet = new TextField(parent.file));
	add(new Label("Percentage of Full Size : "));
	add(pert = new TextField(String.valueOf(parent.percent)));
	add(ok = new Button("OK"));
	add(cancel = new Button("Cancel"));
	ok.addActionListener(this);
	ok.setActionCommand("ok");
	cancel.addActionListener(this);
	cancel.setActionCommand("cancel");

	pack();
	setTitle("Options for Alex's Picture Window");
	setVisible(true);
    }

    public void actionPerformed(ActionEvent ae)
    {
	String what_to_do = ae.getActionCommand();
	if(what_to_do == "ok")
	{
	    // A non-numeric percentage makes parseInt throw, so set_things is skipped and the window
	    // stays open.
	    parent.set_things(filet.getText(), 
			      Integer.parseInt(pert.getText()));
	    dispose();
	}
	if(what_to_do == "cancel")
	{
	    dispose();
	}
    }
}
