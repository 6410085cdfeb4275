/*
 * Embeds a COM web browser control, reached through jawin, in a Swing panel with an optional
 * toolbar, address bar and status bar, and exposes navigation, page state, MSHTML document access
 * and control properties. Constructors store the bar flags and may call initialize. initialize
 * builds the canvas and the panels, navigates to the start page once directly, then starts
 * SetPageOnThread, which keeps re-navigating until the control reports a location.
 * setPageLoadedStatus keeps the shared pageLoaded flag, enables the toolbar buttons and starts a
 * daemon thread that copies the control's location into the address field until exitBrowser or
 * quit sets released. Nearly every public method casts browser to WebBrowserComponent and catches
 * exceptions, returning false, null, -1 or 0 instead.
 */
package com.renvenia.jbrowser;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;

public final class JBrowser extends
		javax.swing.JPanel implements ComponentListener {
	/**
	 * Static, so one switch covers every instance; while true, setPageLoadedStatus turns on
	 * component and document debugging and prints the body HTML on each call.
	 */
	private static boolean debug = false;	
	/**
	 * Delays used by SetPageOnThread: 1 s before the first retry, then 4 s between retries.
	 */
	private static final int SETPAGE_DELAY_SLEEP = 1000;    
	private static final int SETPAGE_DELAY2_SLEEP = 4000;    
	private static final int SETPAGE_SLEEP = 2000;
	/**
	 * Upper bound in milliseconds for waitForPageToFullyLoad; divided by 1000 it also gives
	 * waitForPage its count of one-second polls.
	 */
	private static final int FULLY_MAXWAIT = 10000;
	/**
	 * Number of equal HTML-length readings that ends the polling in waitForPageToFullyLoad.
	 */
	private static final int FULLY_SAME_CHECK = 3;	 
	/**
	 * Poll period in milliseconds of the address monitor thread.
	 */
	private static final int SETADDRESS_DELAY_SLEEP = 1000;        
	private DispatchPtr plg;    

	/**
	 * Start page given at construction; initialize navigates to it and also hands it to
	 * SetPageOnThread.
	 */
	private String thePage;    
	private javax.swing.ImageIcon iconBack= null;    
	private javax.swing.ImageIcon iconForward= null;    
	private javax.swing.ImageIcon iconStop= null;    
	private javax.swing.ImageIcon iconRefresh= null;    
	private javax.swing.ImageIcon iconHome= null;    
	private javax.swing.ImageIcon iconSearch= null;    
	private javax.swing.ImageIcon iconPrint= null;    
	private javax.swing.ImageIcon iconGo= null;        
	private javax.swing.JToolBar toolBarField= null;    
	private javax.swing.JTextField addressBarField= null;    
	private javax.swing.JLabel statusBarField= null;    
	private javax.swing.JButton buttonGo= null;    
	private javax.swing.JButton tbbuttonBack= null;    
	private javax.swing.JButton tbbuttonForward= null;    
	private javax.swing.JButton tbbuttonStop= null;    
	private javax.swing.JButton tbbuttonRefresh= null;    
	private javax.swing.JButton tbbuttonHome= null;    
	private javax.swing.JButton tbbuttonSearch= null;    
	private javax.swing.JButton tbbuttonPrint= null;    
	/**
	 * Filled by the first setPage call while still null, or by setHomePage; the toolbar Home
	 * button navigates here rather than through the control's GoHome.
	 */
	private String homePage= null;
	private int setPageDelay = SETPAGE_DELAY_SLEEP;
	/**
	 * These three flags are fixed at construction or initialize; setAddressFieldText and
	 * setStatusBarText test them, not the widgets' current visibility, so hiding a bar later does
	 * not stop text being written to it.
	 */
	private boolean showToolBarField = false;
	private boolean showAddressBarField = false;
	private boolean showStatusBarField = false;        
	/**
	 * Set only after initialize has built every widget and started the start-page thread without
	 * an exception.
	 */
	private boolean isInitialized = false;
	/**
	 * Volatile because SetPageOnThread and the toolbar handlers write it while callers such as
	 * waitForPage poll it from other threads; it turns true as soon as Navigate returns inside
	 * setPage.
	 */
	private volatile boolean pageLoaded = false;
	/**
	 * Set by exitBrowser or quit; the address monitor thread loops until it reads true.
	 */
	private volatile boolean released = false;
	private java.awt.Component topWindow = null;    
	private javax.swing.JFrame parent = null;    

	/**
	 * Created on the first setPageLoadedStatus call and reused after that.
	 */
	private SetAddressMonitorThread setAddressMonitorThread= null;    

	/**
	 * The embedded control's canvas; assigned in initialize and cast to WebBrowserComponent by
	 * most methods, so it is null until initialize runs.
	 */
	public java.awt.Canvas browser;

	public JBrowser() 
	{
		// Empty start page, all three bars on, initialized at once.
		this("", true, true, true);
	}

	public JBrowser(java.net.URL thePage) 
	{
		// A null URL throws NullPointerException from toString before any state is set.
		this(thePage.toString());
	}
	public JBrowser(java.net.URL thePage, boolean init) 
	{
		this(thePage.toString(), init);
	}
	public JBrowser(String thePage) 
	{
		this(thePage, true,true,true,true);
	}
	public JBrowser(String thePage, boolean init) 
	{
		this(thePage, true,true,true,init);
	}
	public JBrowser(URL thePage, boolean showToolBarField,
                       boolean showAddressBarField, boolean showStatusBarField) 
	{
		this(thePage.toString(), showToolBarField, showAddressBarField, showStatusBarField);
	}
	public JBrowser(String thePage, boolean showToolBarField,
                       boolean showAddressBarField, boolean showStatusBarField) 
	{
		this(thePage, showToolBarField, showAddressBarField, showStatusBarField,true);
	}

	public JBrowser(String thePage, boolean showToolBarField,
                       boolean showAddressBarField, boolean showStatusBarField, boolean init) 
	{

		this.thePage= thePage;
		this.showToolBarField= showToolBarField;
		this.showAddressBarField= showAddressBarField;
		this.showStatusBarField= showStatusBarField;

		// BorderLayout with 1-pixel gaps; initialize later puts the top, center and bottom panels
		// into it.
		setLayout(new java.awt.BorderLayout(1, 1));

		setBackground(java.awt.SystemColor.control);

		// Registers this panel as its own component listener; the four handlers below do nothing.
		addComponentListener( this );
		// With init false the panel stays empty and browser stays null until initialize is called;
		// meanwhile most methods catch the resulting exception and return their default.
		if(init) {
			initialize(showToolBarField, showAddressBarField, showStatusBarField);
		}

	}
	public boolean isPageLoaded() {
		return pageLoaded;
	}
	public boolean waitForPage(int maxWait) {
		boolean result = false;
		try {
			while(!isPageLoaded()) {
				// Post-decrement: maxWait 3 allows three one-second sleeps and breaks on the
				// fourth check, so the wait is about maxWait seconds; zero or a negative value
				// returns at once.
				if (maxWait-- <= 0) break;
				Tools.sleep(1000);
			}
		} catch(Exception ex) {
			
		}
		// Read again after the loop so a page that turned loaded during the last sleep still
		// reports true.
		result = isPageLoaded();
		return result;
	}
	/**
	 * Returns only the milliseconds spent in the size-polling loop, not the time spent in the
	 * waitForPage call before it.
	 */
	public long waitForPageToFullyLoad() {
		long elapsedTime = 0;
		try {
			// wait until the html size stays the same for several checks
			String html = null;
			long htmlSize = 0;
			long lastHtmlSize = 0;
			long sameCheckCount = 0;
			// Waits up to 10 one-second polls for the loaded flag; the result is ignored, so the
			// size polling starts either way.
			waitForPage(FULLY_MAXWAIT/1000);
			// The count is never reset when the size changes, so three equal readings in total end
			// the loop: lengths 500, 520, 520, 520, 520 give counts 0, 0, 1, 2, 3 and stop after
			// five passes, returning 500 ms.
			while(sameCheckCount < FULLY_SAME_CHECK && elapsedTime < FULLY_MAXWAIT) {
				html = getHtml();
				// A null HTML (no document yet) neither counts nor updates the size, but its 100
				// ms still count toward the 10 s cap.
				if (html != null) {
		
					htmlSize = html.length();
					if (htmlSize == lastHtmlSize) {
						sameCheckCount++;
					} else {
						lastHtmlSize = htmlSize;
					}
				}
				Tools.sleep(100);
				elapsedTime += 100;
			}
		} catch(Exception ex) {
			
		}
		return elapsedTime;
	}
	public boolean isInitialized() {
		return isInitialized;
	}
	/**
	 * Uses the bar flags stored by the constructor; this is the call to make after constructing
	 * with init false.
	 */
	public boolean initialize() {
		return initialize(showToolBarField, showAddressBarField, showStatusBarField);
	}
	public boolean initialize(boolean showToolBarField,
				boolean showAddressBarField, boolean showStatusBarField) {
		boolean result = false;
		try {	
			this.showToolBarField = showToolBarField;
			this.showAddressBarField = showAddressBarField;
			this.showStatusBarField = showStatusBarField;			

			// Created before any widget because setPage and setPageLoadedStatus below both use
			// browser.
			browser = new WebBrowserComponent(this);

			iconGo = new javax.swing.ImageIcon( "images/go.gif" );

			// JPanel with border layout
			javax.swing.JPanel topPanel = new javax.swing.JPanel( new java.awt.BorderLayout() );
			// Toolbar
			toolBarField = new javax.swing.JToolBar();
			// Must run before setPage below: setPage and setPageLoadedStatus dereference
			// tbbuttonStop and tbbuttonBack, and a null button would throw inside their try blocks
			// and skip the rest of their work.
			tbAddButtons( toolBarField );
			toolBarField.setVisible(showToolBarField);
			// A separate listener instance for the address field and Go button; it dispatches the
			// same way as the one the toolbar buttons use.
			ToolbarActionListener toolbarActionListener = new ToolbarActionListener();
			// JPanel for Address related things		
			javax.swing.JPanel addressPanel = new javax.swing.JPanel( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ) );

			// A JLabel for Address 
			javax.swing.JLabel addressBarFieldLabel = new javax.swing.JLabel( "Address" );
			addressBarFieldLabel.setVisible(showAddressBarField);

			// JTextField for specifying a new address, 80 columns wide								
			addressBarField = new javax.swing.JTextField( 80 );
			addressBarField.setVisible(showAddressBarField);
			addressBarField.addActionListener( toolbarActionListener );

			// JButton for going to a new address, not default capable and shortcut G								
			buttonGo = new javax.swing.JButton( "Go", iconGo );
			buttonGo.setDefaultCapable( false );
			buttonGo.setToolTipText( "Click to goto the page entered in the address field" );
			buttonGo.setMnemonic( 'G' );
			buttonGo.addActionListener( toolbarActionListener );
			buttonGo.setVisible(showAddressBarField);

			// Add all Address components to the Address JPanel
			addressPanel.add( addressBarFieldLabel );
			addressPanel.add( addressBarField );
			addressPanel.add( buttonGo );

			// Add the components to the top JPanel
			topPanel.add( toolBarField, java.awt.BorderLayout.NORTH );
			topPanel.add( addressPanel, java.awt.BorderLayout.CENTER );


			// Center JPanel with the browser buffer(canvas)						
			javax.swing.JPanel centerPanel = new javax.swing.JPanel( new java.awt.BorderLayout() );
			centerPanel.add( browser, java.awt.BorderLayout.CENTER );

			// Bottom JPanel with Status components				
			javax.swing.JPanel bottomPanel = new javax.swing.JPanel( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ) );
			statusBarField = new javax.swing.JLabel();
			statusBarField.setHorizontalAlignment( javax.swing.SwingConstants.LEFT );			
			statusBarField.setVisible(showStatusBarField);
			// Add all Status components to the Status JPanel
			bottomPanel.add( statusBarField );

			// Add all components to the main panel
			add( topPanel, java.awt.BorderLayout.NORTH );
			add( centerPanel, java.awt.BorderLayout.CENTER );
			add( bottomPanel, java.awt.BorderLayout.SOUTH );
			
			// Delayed setting of start Page
			setPage(thePage);									
			// After the direct navigation above, this thread marks the page unloaded again and,
			// while the control still reports no location, keeps re-navigating until a location
			// appears or its retries run out.
			SetPageOnThread spt = new SetPageOnThread(this, thePage);
			spt.start();							

			// Reached only if every step above succeeded; an exception leaves isInitialized and
			// the return value false but keeps any widgets already added.
			isInitialized = true;		
			
			result = true;
		} catch(Exception ex) {
			ex.printStackTrace();			
		}
		return result;
	}
	/**
	 * Returns the component's raw control object, or null when browser is unset or not a
	 * WebBrowserComponent.
	 */
	public Object getBrowserControl() {
		Object control= null;
		try {
			control = ((WebBrowserComponent)browser).control;
		} catch(Exception ex) {
			
		}
		return control;
	}
	public boolean exitBrowser() {		
		boolean result = false;
		try {
			((WebBrowserComponent)browser).exitInstance();
			// Ends the address monitor thread's loop; set only if exitInstance returned without
			// throwing.
			released = true;
			result = true;
		} catch(Exception ex) {
		}
		return result;
	}
	/**
	 * Canvas size from AWT, unlike getBrowserWidth and getBrowserHeight, which ask the control;
	 * null if browser is unset.
	 */
	public java.awt.Dimension getBrowserSize() {		
		java.awt.Dimension size = null;
		try {
			size = browser.getSize();
		} catch(Exception ex) {
		}
		return size;
	}
	public boolean setBrowserSize(java.awt.Dimension newSize) {		
		boolean result = false;
		try {
			browser.setSize(newSize);
			result = true;
		} catch(Exception ex) {
		}
		return result;
	}	
	public java.awt.Point getBrowserLocation() {		
		java.awt.Point location = null;
		try {
			location = browser.getLocation();
		} catch(Exception ex) {
		}
		return location;
	}
	public boolean isBrowserVisible() {		
		boolean result= false;
		try {
			result = browser.isVisible();
		} catch(Exception ex) {
			
		}
		return result;
	}
		
	public void setPage(java.net.URL thePage) 
	{
		setPage(thePage.toString());
	}
	public void setPage(String thePage) 
	{
		setPage(thePage, true);
	}
	
	public void setPage(String thePage, boolean setStop) {		
		try {									

			// Marking the page unloaded first also starts the address monitor on the very first
			// call.
			setPageLoadedStatus(false);
			// SetPageOnThread passes false here so the Stop button it enabled stays on across its
			// retries.
			if(setStop) {
				tbbuttonStop.setEnabled(false);   // turn off stop
			}
			((WebBrowserComponent)browser).Navigate(thePage);
			setAddressFieldText(thePage);
			if(setStop) {
				tbbuttonStop.setEnabled(false);   // turn off stop
			}				
			// Only the first page ever set becomes the home page, unless setHomePage replaces it.
			if (homePage == null) {
				homePage= thePage;				
			}
			// Reached only if Navigate and the steps before it did not throw; otherwise the flag
			// stays false.
			setPageLoadedStatus(true);
		} catch( Exception ex ) {						
		}									
	}
	/**
	 * Synchronized because the monitor thread, SetPageOnThread and the Swing handlers all call it;
	 * writes only if the address bar was enabled at construction or initialize.
	 */
	public synchronized void setAddressFieldText(String address) {
		if(showAddressBarField) {
			addressBarField.setText(address);
		}	
	}
	/**
	 * Only COMException is caught here; other exceptions reach the caller.
	 */
	public String getPage() 
	{
		// returns the current shown page, null if nothing is in the browser
		String page = null;
		try {
			if (browser != null && ((WebBrowserComponent)browser).control != null) {				
				page = ((WebBrowserComponent)browser).control.getLocationURL();
			}
		}catch( COMException ex ) {						
		}
		return page;
	}
	public String getHomePage() 
	{
		return homePage;
	}
	public void setHomePage(String homePage) 
	{
		this.homePage = homePage;
	}

	public boolean back() 
	{
		boolean result = false;
		try {

			((WebBrowserComponent)browser).control.GoBack();
			// Copies the control's location right after GoBack; the monitor thread rewrites the
			// field within SETADDRESS_DELAY_SLEEP if the location changes afterwards.
			setAddressFieldText(getPage());
			result = true;
		} catch( Exception ex ) {
			
		}
		return result;
	}
	public boolean forward() 
	{
		boolean result = false;
		try {
			((WebBrowserComponent)browser).control.GoForward();						
			setAddressFieldText(getPage());			
			result = true;
		} catch( Exception ex ) {
			ex.printStackTrace();						
		}
		return result;
	}
	public void stop() 
	{
		try {
			((WebBrowserComponent)browser).control.Stop();
		} catch( Exception ex ) {			
		}
	}		
	public void refresh() 
	{
		try {
			((WebBrowserComponent)browser).control.Refresh();
		} catch( Exception ex ) {			
		}
	}	
	public void refresh2() 
	{
		try {
			((WebBrowserComponent)browser).control.Refresh2();
		} catch( Exception ex ) {		
		}
	}	
	public boolean home() 
	{
		boolean result = false;
		try {
			((WebBrowserComponent)browser).control.GoHome();			
			setAddressFieldText(getPage());									
			result = true;
		} catch( Exception ex ) {			
		}
		return result;
	}	
	public boolean print() 
	{
		boolean result = false;
		try {
			((WebBrowserComponent)browser).Print();
			result = true;
		} catch( Exception ex ) {			
		}
		return result;
	}	
	public boolean search() 
	{
		boolean result = false;
		try {
			((WebBrowserComponent)browser).control.GoSearch();
			result = true;
		} catch( Exception ex ) {			
		}
		return result;
	}	
	/**
	 * Returns the outer HTML of the body element only, so head content is left out; null if there
	 * is no document or any call fails.
	 */
	public String getHtml() 
	{
		String html = null;
		try {
			MSHTML.IHTMLDocument2 document= getDocument();
			if(document != null) {				
				MSHTML.DispHTMLBody body= new MSHTML.DispHTMLBody(
															document.getbody()
														);
				html = body.getouterHTML();
			}
		}catch( Exception ex ) {			
		}
		return html;
	}	

	/**
	 * Replaces the body element, its tags included, with the given markup; false without a
	 * document.
	 */
	public boolean setHtml(String html) 
	{
		boolean result = false;
		try {
			MSHTML.IHTMLDocument2 document= getDocument();
			if(document != null) {				
				MSHTML.DispHTMLBody body= new MSHTML.DispHTMLBody(
															document.getbody()
														);
				body.setouterHTML(html);
				result= true;
			}
		}catch( Exception ex ) {			
		}
		return result;
	}	
	/**
	 * Wraps the control's document dispatch pointer; any failure, such as browser being null,
	 * yields null, which every DOM helper below checks.
	 */
	public MSHTML.IHTMLDocument2 getDocument() {
		MSHTML.IHTMLDocument2 document = null;
		try {
			document = new MSHTML.IHTMLDocument2(((WebBrowserComponent)browser).control.getDocument());
		} catch( Exception ex) {					
		}
		return document;
	}
	public MSHTML.IHTMLElementCollection getHtmlFormInputElements() {
		return getHtmlBodyElements("input");
	}
	/**
	 * Searches under body only, so matching elements outside body are not returned.
	 */
	public MSHTML.IHTMLElementCollection getHtmlBodyElements(String tag) {
		MSHTML.IHTMLElementCollection bodyElements = null;
		try {
			MSHTML.IHTMLDocument2 document= getDocument();
			if(document != null) {				
				MSHTML.DispHTMLBody body= new MSHTML.DispHTMLBody(
															document.getbody()
														);
				bodyElements = body.getElementsByTagName(tag);																
			}
		} catch( Exception ex) {					
		}
		return bodyElements;
	}
	public MSHTML.IHTMLElementCollection getHtmlForms() {		
		MSHTML.IHTMLElementCollection forms = null;
		try {
			MSHTML.IHTMLDocument2 document= getDocument();
			if(document != null) {				
				forms = document.getforms();			
			}
		} catch( Exception ex) {					
		}
		return forms;
	}
	/**
	 * Looks formName up in the forms collection and submits it if the item supports
	 * IHTMLFormElement; a missing collection or item throws, is printed and gives false.
	 */
	public boolean submitHtmlForm(String formName) {		
		boolean result = false;
		try {
			MSHTML.IHTMLElementCollection forms = getHtmlForms();
			com.develop.jawin.DispatchPtr dispatchPtr= forms.item(formName);
			Object obj = dispatchPtr.queryInterface(MSHTML.IHTMLFormElement.class);
			if (obj != null) {
				MSHTML.IHTMLFormElement formElement = (MSHTML.IHTMLFormElement) obj;
				formElement.submit();
				result= true;
			}
		} catch( Exception ex) {		
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * Counts forms, not their fields: the length of the forms collection, or -1 when the document
	 * or collection is unavailable.
	 */
	public int getHtmlFormElementCount() {		
		int formElementCount= -1;
		try {
			MSHTML.IHTMLElementCollection forms = getHtmlForms();			
			formElementCount = forms.getlength();
		} catch( Exception ex) {					
		}
		return formElementCount;
	}
	/**
	 * itemName is looked up among all input elements under body, whichever form holds them; null
	 * when there is no document, no match, or the match is not an input element.
	 */
	public String getHtmlFormItem(String formName, String itemName) {		
		String itemValue = null;
		try {
			MSHTML.IHTMLDocument2 document= getDocument();
			if(document != null) {				
				MSHTML.IHTMLElementCollection formInputItems = getHtmlFormInputElements();
				com.develop.jawin.DispatchPtr dispatchPtr= formInputItems.item(itemName);				
				Object obj = dispatchPtr.queryInterface(MSHTML.IHTMLInputElement.class);				
				if (obj != null) {
					MSHTML.IHTMLInputElement inputElement = (MSHTML.IHTMLInputElement) obj;
					itemValue = inputElement.getvalue();
				}
			}
		} catch( Exception ex) {					
			//ignore for now if not found... 
		}
		return itemValue;
	}
	/**
	 * Same lookup as getHtmlFormItem; returns true only after setvalue succeeds.
	 */
	public boolean setHtmlFormItem(String formName, String itemName, String value) {		
		boolean result = false;
		try {
			MSHTML.IHTMLDocument2 document= getDocument();
			if(document != null) {				
				MSHTML.IHTMLElementCollection formInputItems = getHtmlFormInputElements();
				com.develop.jawin.DispatchPtr dispatchPtr= formInputItems.item(itemName);
				Object obj = dispatchPtr.queryInterface(MSHTML.IHTMLInputElement.class);
				if (obj != null) {
					MSHTML.IHTMLInputElement inputElement = (MSHTML.IHTMLInputElement) obj;
					inputElement.setvalue(value);
					result = true;
				}					
			}
		} catch( Exception ex) {		
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns the document's cookie string as the control reports it, or null without a document.
	 */
	public String getCookie() {
		String cookieValue = null;
		try {
			MSHTML.IHTMLDocument2 document= getDocument();
			if (document != null) {
				cookieValue = document.getcookie();
			}
		} catch(Exception ex) {
			
		}
		return cookieValue;
	}
	public boolean setCookie(String cookie) {
		boolean result = false;
		try {
			MSHTML.IHTMLDocument2 document= getDocument();
			if (document != null) {
				document.setcookie(cookie);
				result = true;
			}
		} catch(Exception ex) {
			
		}
		return result;
	}
		
	
	/**
	 * Failure defaults differ: getLeft gives -1, while getTop, getBrowserWidth and
	 * getBrowserHeight give 0.
	 */
	public int getLeft() {		
		int left= -1;
		try {
			left = ((WebBrowserComponent)browser).control.getLeft();
		} catch(Exception ex ) {			
		}
		return left;
	}
	public boolean setLeft(int left) {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).control.setLeft(left);
			result = true;
		} catch(Exception ex ) {			
		}
		return result;
	}
	public int getTop() {		
		int top= 0;
		try {
			top = ((WebBrowserComponent)browser).control.getTop();
		} catch(Exception ex ) {			
		}
		return top;
	}
	public boolean setTop(int top) {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).control.setTop(top);
			result = true;
		} catch(Exception ex ) {			
		}
		return result;
	}
	
	public int getBrowserWidth() {		
		int width= 0;
		try {
			width = ((WebBrowserComponent)browser).control.getWidth();
		} catch(Exception ex ) {			
		}
		return width;
	}
	public boolean setWidth(int width) {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).control.setWidth(width);
			result = true;
		} catch(Exception ex ) {			
		}
		return result;
	}	
	public int getBrowserHeight() {		
		int height= 0;
		try {
			height = ((WebBrowserComponent)browser).control.getHeight();
		} catch(Exception ex ) {			
		}
		return height;
	}
	public boolean setHeight(int height) {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).control.setHeight(height);
			result = true;
		} catch(Exception ex ) {			
		}
		return result;
	}
	
	public boolean isResizable() {
		boolean result= false;
		try {
			result = ((WebBrowserComponent)browser).control.getResizable();
		} catch(Exception ex) {
			
		}
		return result;
	}
	public boolean setResizable(boolean resizable) {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).control.setResizable(resizable);
			result = true;
		} catch(Exception ex) {
			
		}
		return result;
	}
	/**
	 * Same value as getPage.
	 */
	public String getLocationURL() {		
		return getPage();
	}
	public boolean isBrowserControlVisible() {
		boolean result= false;
		try {
			result = ((WebBrowserComponent)browser).control.getVisible();
		} catch(Exception ex) {
			
		}
		return result;
	}
	public boolean setBrowserVisible(boolean visible) {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).control.setVisible(visible);
			result = true;
		} catch(Exception ex) {
			
		}
		return result;
	}
	/**
	 * The bar visibility getters return false before initialize, because the widgets are still
	 * null.
	 */
	public boolean isToolBarVisible() {
		boolean result= false;
		try {
			result = toolBarField.isVisible();
		} catch(Exception ex) {
			
		}
		return result;
	}
	public boolean setToolBarVisible(boolean visible) {
		boolean result= false;
		try {
			toolBarField.setVisible(visible);
			result = true;
		} catch(Exception ex) {
			
		}
		return result;
	}
	public boolean isAddressBarVisible() {
		boolean result= false;
		try {
			result = addressBarField.isVisible();
		} catch(Exception ex) {
			
		}
		return result;
	}
	/**
	 * Toggles only the text field; the Address label and Go button keep their own visibility.
	 */
	public boolean setAddressBarVisible(boolean visible) {
		boolean result= false;
		try {
			addressBarField.setVisible(visible);
			result = true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	public boolean isStatusBarVisible() {
		boolean result= false;
		try {
			result = statusBarField.isVisible();
		} catch(Exception ex) {
			
		}
		return result;
	}
	public boolean setStatusBarVisible(boolean visible) {
		boolean result= false;
		try {
			statusBarField.setVisible(visible);
			result = true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	public String getStatusBarText() {
		String text = null;
		try {
			text = statusBarField.getText();
		} catch(Exception ex) {
			
		}
		return text;
	}
	/**
	 * Returns true even when the status bar was disabled and nothing was written.
	 */
	public synchronized boolean setStatusBarText(String text) {
		boolean result= false;
		try {
			if(showStatusBarField) {
				statusBarField.setText(text);
			}
			result = true;
		} catch(Exception ex) {
			
		}
		return result;
	}
	public boolean isFullScreen() {
		boolean result= false;
		try {
			result = ((WebBrowserComponent)browser).control.getFullScreen();
		} catch(Exception ex) {
			
		}
		return result;
	}
	public boolean setFullScreen(boolean fullScreen) {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).control.setFullScreen(fullScreen);
			result = true;
		} catch(Exception ex) {

		}
		return result;
	}
	/**
	 * -1 when the control cannot be reached; otherwise the ready state the control reports.
	 */
	public int getReadyState() {
		int ready= -1;
		try {
			ready= ((WebBrowserComponent)browser).control.getReadyState();
		} catch(Exception ex) {

		}
		return ready;
	}		
	public boolean isOffLine() {
		boolean result= false;
		try {
			result = ((WebBrowserComponent)browser).control.getOffline();
		} catch(Exception ex) {

		}
		return result;
	}
	public boolean setOffLine(boolean offLine) {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).control.setOffline(offLine);
			result = true;
		} catch(Exception ex) {

		}
		return result;
	}
	public boolean isSilent() {
		boolean result= false;
		try {
			result = ((WebBrowserComponent)browser).control.getSilent();
		} catch(Exception ex) {

		}
		return result;
	}
	public boolean setSilent(boolean silent) {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).control.setSilent(silent);
			result = true;
		} catch(Exception ex) {

		}
		return result;
	}
	public boolean isTheaterMode() {
		boolean result= false;
		try {
			result = ((WebBrowserComponent)browser).control.getTheaterMode();
		} catch(Exception ex) {

		}
		return result;
	}
	public boolean setTheaterMode(boolean theater) {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).control.setTheaterMode(theater);
			result = true;
		} catch(Exception ex) {

		}
		return result;
	}
	public boolean isBusy() {
		boolean result= false;
		try {
			result = ((WebBrowserComponent)browser).control.getBusy();
		} catch(Exception ex) {

		}
		return result;
	}					

	/**
	 * Also sets released, ending the monitor thread's loop, but only if Quit did not throw.
	 */
	public boolean quit() {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).control.Quit();
			released = true;
			result = true;
		} catch(Exception ex) {
			
		}
		return result;
	}
	
	/**
	 * Returns true even if either part failed, since both helpers catch their own exceptions.
	 */
	public boolean setAllDebug(boolean debug) {
		boolean result= false;
		try {
			setDebug(debug);
			setDocumentDebug(debug);
			result = true;
		} catch(Exception ex) {
			
		}
		return result;
	}
	public boolean setDebug(boolean debug) {
		boolean result= false;
		try {
			((WebBrowserComponent)browser).setDebug(debug);
			result = true;
		} catch(Exception ex) {
			
		}
		return result;
	}
	/**
	 * When the component has no document listener, nothing changes and true is still returned.
	 */
	public boolean setDocumentDebug(boolean debug) {
		boolean result= false;
		try {
			DocumentListener documentListener= ((WebBrowserComponent)browser).documentListener;
			if (documentListener != null) {
				documentListener.setDebug(debug);
			}			
			result = true;
		} catch(Exception ex) {
			
		}
		return result;
	}	

	public void setParentFrame(javax.swing.JFrame parent) {
		this.parent= parent;		
	}
	/**
	 * Builds seven buttons in the order Back, Forward, Stop, Refresh, Home, Search, Print, each
	 * followed by a 5x5 separator; ImageIcon reads the icon paths as files relative to the working
	 * directory.
	 */
	private boolean tbAddButtons( javax.swing.JToolBar toolbar )
	{
		boolean result = false;
		try {
			iconBack = new javax.swing.ImageIcon( "images/back.gif" );
			iconForward = new javax.swing.ImageIcon( "images/forward.gif" );
			iconStop = new javax.swing.ImageIcon( "images/stop.gif" );
			iconRefresh = new javax.swing.ImageIcon( "images/refresh.gif" );
			iconHome = new javax.swing.ImageIcon( "images/home.gif" );
			iconSearch = new javax.swing.ImageIcon( "images/search.gif" );
			iconPrint = new javax.swing.ImageIcon( "images/print.gif" );

			toolbar.setFloatable( false );

			java.awt.Dimension    separator = new java.awt.Dimension(5, 5);

			ToolbarActionListener toolbarActionListener = new ToolbarActionListener();

			tbbuttonBack = new javax.swing.JButton( "Back", iconBack );
			tbbuttonBack.setDefaultCapable( false );
			tbbuttonBack.setToolTipText( "Click to go back one page" );
			tbbuttonBack.setMnemonic( 'B' );
			tbbuttonBack.addActionListener( toolbarActionListener );
			// Back, Forward, Refresh and Print start disabled until setPageLoadedStatus enables
			// them; Stop is turned on only by SetPageOnThread; Home and Search start enabled.
			tbbuttonBack.setEnabled( false );

			toolbar.add( tbbuttonBack  );
			toolbar.addSeparator( separator );

			tbbuttonForward = new javax.swing.JButton( "Forward", iconForward );
			tbbuttonForward.setDefaultCapable( false );
			tbbuttonForward.setToolTipText( "Click to go to forward one page" );
			tbbuttonForward.setMnemonic( 'F' );
			tbbuttonForward.addActionListener( toolbarActionListener );
			tbbuttonForward.setEnabled( false );
			toolbar.add( tbbuttonForward );
			toolbar.addSeparator( separator );

			tbbuttonStop = new javax.swing.JButton( "Stop", iconStop );
			tbbuttonStop.setDefaultCapable( false );
			tbbuttonStop.setToolTipText( "Click to stop loading the current page" );
			tbbuttonStop.setMnemonic( 'X' );
			tbbuttonStop.addActionListener( toolbarActionListener );
			tbbuttonStop.setEnabled( false );
			toolbar.add( tbbuttonStop );
			toolbar.addSeparator( separator );

			tbbuttonRefresh = new javax.swing.JButton( "Refresh", iconRefresh );
			tbbuttonRefresh.setDefaultCapable( false );
			tbbuttonRefresh.setToolTipText( "Click to go to forward one page" );
			tbbuttonRefresh.setMnemonic( 'R' );
			tbbuttonRefresh.addActionListener( toolbarActionListener );
			tbbuttonRefresh.setEnabled( false );
			toolbar.add( tbbuttonRefresh );
			toolbar.addSeparator( separator );

			tbbuttonHome = new javax.swing.JButton( "Home", iconHome );
			tbbuttonHome.setDefaultCapable( false );
			tbbuttonHome.setToolTipText( "Click to go to the eBay home page" );
			tbbuttonHome.setMnemonic( 'H' );
			tbbuttonHome.addActionListener( toolbarActionListener );
			toolbar.add( tbbuttonHome );
			toolbar.addSeparator( separator );
	
			tbbuttonSearch = new javax.swing.JButton( "Search", iconSearch );
			tbbuttonSearch.setDefaultCapable( false );
			tbbuttonSearch.setToolTipText( "Click to search the current page" );
			tbbuttonSearch.setMnemonic( 'S' );
			tbbuttonSearch.addActionListener( toolbarActionListener );
			toolbar.add( tbbuttonSearch );
			toolbar.addSeparator( separator );

			tbbuttonPrint = new javax.swing.JButton( "Print", iconPrint );
			tbbuttonPrint.setDefaultCapable( false );
			tbbuttonPrint.setToolTipText( "Click to print the current page" );
			tbbuttonPrint.setMnemonic( 'P' );
			tbbuttonPrint.addActionListener( toolbarActionListener );
			tbbuttonPrint.setEnabled( false );
			toolbar.add( tbbuttonPrint );
			toolbar.addSeparator( separator );

			result = true;
		}
		catch( Exception ex ) {
		}
		return result;
	}	
	
	/**
	 * All four listener methods are empty, so resizing relies on the BorderLayout alone.
	 */
	public void componentResized(ComponentEvent event) {    		
	}
	public void componentMoved(ComponentEvent event) {    		
	}
	public void componentShown(ComponentEvent event) {    		
	}
	public void componentHidden(ComponentEvent event) {    		
	}   
	private boolean setPageLoadedStatus(boolean pageLoaded) {
		boolean result= false;
		try {
			boolean setStates = false;
			// Buttons change only on a real transition while Back is still disabled: the first
			// false-to-true enables Back, Forward, Refresh and Print, after which Back is enabled
			// and later calls leave every button as it is.
			if (this.pageLoaded != pageLoaded && !tbbuttonBack.isEnabled()) {				
				setStates = true;
			} else {
				setStates = false;										
			}			
			this.pageLoaded = pageLoaded;
			// Forces a relayout and repaint of the canvas on every call, whether or not the flag
			// changed.
			browser.invalidate();
			browser.repaint();			
			if (setStates) {								
				tbbuttonBack.setEnabled(pageLoaded);
				tbbuttonForward.setEnabled(pageLoaded);
				tbbuttonStop.setEnabled(false);   // turn off stop			                                            
				tbbuttonRefresh.setEnabled(pageLoaded);
				tbbuttonPrint.setEnabled(pageLoaded);
			}
			// Prints the body HTML to standard output on every call while the static debug flag is
			// set.
			if (debug) {
				setAllDebug(debug);
				System.out.println(getHtml());
			}        		
			// Daemon, so this thread alone never keeps the JVM running after the other threads
			// end.
			if(setAddressMonitorThread == null) {        			
				setAddressMonitorThread= new SetAddressMonitorThread(this, SETADDRESS_DELAY_SLEEP);
				setAddressMonitorThread.setDaemon(true);
				setAddressMonitorThread.start();
			}        		
			result = true;
		} 
		catch( Exception ex2 ) {
		}
		// False if any step threw, for example when called before tbAddButtons has created
		// tbbuttonBack.
		return result;
	}

	/**
	 * Dispatches by comparing the event source with each stored widget by identity; a source not
	 * listed here is ignored.
	 */
	class ToolbarActionListener implements java.awt.event.ActionListener {
		public void actionPerformed (java.awt.event.ActionEvent event)
		{
			Object   object = event.getSource();
			if ( object == tbbuttonBack ) {
				back();
			}
			else if ( object == tbbuttonForward ) {
				forward();
			}
			else if ( object == tbbuttonStop ) {
				stop();
			}
			else if ( object == tbbuttonRefresh ) {
				refresh();
			}
			else if ( object == tbbuttonHome ) {
					// Navigates to the stored homePage through setPage, not the control's GoHome
					// that home() uses.
					setPage( homePage );
			}
			else if ( object == tbbuttonSearch ) {
				search();
			}
			else if ( object == tbbuttonPrint ) {
				print();
			}
			else if ( object == addressBarField || object == buttonGo )
			{
				// Enter in the address field and the Go button share this path; whitespace-only
				// input counts as empty.
				String url = addressBarField.getText().trim();
				if (url.length() == 0)
				{
					try
					{
						// The dialog blocks until dismissed, then focus goes back to the address
						// field.
						javax.swing.JOptionPane.showMessageDialog (JBrowser.this
							, "Please enter an address for a page to go to."
							, "Address Info",  javax.swing.JOptionPane.ERROR_MESSAGE );
					}
					catch ( Exception ex )
					{

					}
					addressBarField.requestFocus();
				}
				else
				{
					setPage( url );
				}
			}
		}
	}	
	/**
	 * Polls the control's location every delay milliseconds and writes it into the address field
	 * when it changes, so pages reached by links inside the control also show there.
	 */
	static class SetAddressMonitorThread extends java.lang.Thread {
		private String startingPage;
		private int delay;	
		private final JBrowser owner;
		public SetAddressMonitorThread(JBrowser owner, int delay) {
			this.owner= owner;
			// Baseline read when the thread is created; if it is null, the first non-empty
			// location is written.
			startingPage=owner.getPage();		
			this.delay = delay;
		}
		public void run() {
			try {
				String currentPage = null;
				while(!owner.released) {				
					try {
						currentPage=owner.getPage();
						// Trims and ignores case, so a location differing only in letter case or
						// surrounding spaces is not written again.
						if (startingPage != null && currentPage.trim().equalsIgnoreCase(startingPage.trim())) {
							// no change skip
						} else if (currentPage != null && currentPage.trim().length() > 0) {
							// set
							owner.setAddressFieldText(currentPage);						
							startingPage = currentPage;
						}
					} catch(Exception iiex) {

					}
					// Sleeps even after a failed poll, so repeated errors cannot make the loop
					// spin.
					Tools.sleep(delay);		
				}
			} 
			catch( Exception ex ) {		
				ex.printStackTrace();
			}
		}
	}	
	static class SetPageOnThread extends java.lang.Thread {
		private String thePage;
		private final JBrowser owner;
		public SetPageOnThread(JBrowser owner, URL thePage) {
			this(owner, thePage.toString());
		}
		public SetPageOnThread(JBrowser owner, String thePage) {
			this.owner= owner;
			this.thePage= thePage;
		}
		public void run() {					
			try {
				// Clears the loaded flag first, so isPageLoaded reads false until a retry's
				// setPage or the last line of run sets it again.
				owner.setPageLoadedStatus(false);				
				owner.setAddressFieldText(thePage);
				// If the control already reports a location, the retry block is skipped and run
				// goes straight to marking the page loaded.
				if (owner.getPage() == null || owner.getPage().length() == 0) {
					Thread.sleep(SETPAGE_DELAY_SLEEP);
					owner.tbbuttonStop.setEnabled(true);   // turn on stop			  
					// Pre-decrement from 100 allows at most 99 navigations, 4 s apart after the
					// first 1 s wait, so the loop can last about 1 + 99 × 4 = 397 seconds.
					int retries= 100;
					while ( --retries > 0 && (owner.getPage() == null || owner.getPage().length() == 0) ) {
					  // Passing false keeps the Stop button on, since setPage would otherwise
					  // disable it.
					  owner.setPage(thePage, false);
					  try {				  
						Thread.sleep(SETPAGE_DELAY2_SLEEP);					  
					  } catch (java.lang.InterruptedException iex) {
						  
					  }
					}
				}
			} 
			catch( Exception ex ) {
				ex.printStackTrace();
			}
			// Outside the try, so the flag becomes true even after a failure or when every retry
			// found no location.
			owner.setPageLoadedStatus(true);
		}
	}
}
