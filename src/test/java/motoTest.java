import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.Test;

/** Drives the applet moto as its host would; the stub and the frame stand in for the host. */
public class motoTest
{
	@Test
	public void dotOpensTheWrappedOpeningThenAPickOpensItsScene() throws Exception
	{
		URL root=appletTest.root().toUri().toURL();
		Object host=Proxy.newProxyInstance(getClass().getClassLoader(),new Class<?>[]{AppletStub.class,AppletContext.class},(p,m,a)->
			m.getName().equals("getImage")?Toolkit.getDefaultToolkit().getImage((URL)a[0]):
			m.getName().equals("getAppletContext")?p:
			m.getName().equals("isActive")?Boolean.TRUE:
			m.getName().endsWith("Base")?root:null);
		moto m=new moto();
		m.setStub((AppletStub)host);
		JFrame frame=new JFrame();
		frame.add(m);
		frame.pack();
		m.init();
		try {
			// The host shows the applet once init is done; the event thread must then paint it.
			frame.setVisible(true);
			appletTest.waitFor(m::isShowing);
			CountDownLatch painted=new CountDownLatch(1);
			EventQueue.invokeLater(()->{m.getRootPane().paintImmediately(0,0,800,600);painted.countDown();});
			assertTrue(painted.await(5,TimeUnit.SECONDS));
			appletTest.click(m.clickme);
			appletTest.waitFor(()->m.iveflag==m.CLICK);
			assertEquals(m.fontsize,m.pn.g2.getFont().getSize());
			String longest="";
			for(String line:appletTest.story("opn")) if(line.length()>longest.length()) longest=line;
			assertTrue(longest.length()>30);
			assertTrue(m.fr.buf.contains(longest.substring(0,30)));
			assertTrue(m.fr.buf.contains(longest.substring(30)));
			toGame(m);
			appletTest.click(m.bt[0]);
			appletTest.waitFor(()->m.iveflag==m.CLICK);
			assertEquals(appletTest.story("01"),m.fr.buf);
			assertSame(Toolkit.getDefaultToolkit().getImage(new URL(root,"img/0.jpg")),m.bakimg);
			// The limit counts the clicked character, not the last one chosen.
			m.charcount[0]=6;
			toGame(m);
			appletTest.click(m.bt[1]);
			appletTest.waitFor(()->m.iveflag==m.CLICK);
			assertEquals(appletTest.story("11"),m.fr.buf);
		} finally {
			m.destroy();
			frame.dispose();
		}
	}

	/** Presses ● until the character buttons show. */
	static void toGame(moto m) throws Exception
	{
		for(int i=0;m.iveflag!=m.KEY;i++)
		{
			assertTrue(i<20);
			appletTest.waitFor(()->m.iveflag==m.CLICK||m.iveflag==m.KEY);
			if(m.iveflag==m.CLICK) appletTest.click(m.clickme);
		}
	}
}
