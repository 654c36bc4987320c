/*
 * Starts the program: main shows a fixed 800×600 window whose content pane holds one AppletPanel,
 * added after pack so it is displayable when init runs.
 */
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;

public class applet extends JFrame
{
	public static void main(String[] args)
	{
		new applet().setVisible(true);
	}
	
	applet()
	{
		setTitle("jyunsui");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getContentPane().setPreferredSize(new Dimension(800, 600));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);

		AppletPanel ap=new AppletPanel();
		Container  cc=getContentPane();
		cc.add(ap);
		cc.setLayout(null);
		ap.setBounds(0,0,getWidth(),getHeight());
		ap.init("applet now");
	}
}
