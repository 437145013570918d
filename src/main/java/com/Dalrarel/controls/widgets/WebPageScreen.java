/*
 * Embeds a JavaFX WebView that, depending on the mode bits in state.flags, runs a login and
 * purchase flow, shows the lost-password page, shows a local HTML file named by a string
 * parameter, or logs in to account management. onLoad resolves the server URLs and stacks a logo
 * pane under the web pane, and getKind picks the first matching mode. Text slots name
 * StringParameters whose values become the fingerprint, sku, user name, password and details flag.
 * Load worker listeners swap the logo and the page, call submitLogin when the login page arrives,
 * and report outcomes through static LicensePurchaseListener flags, which also stop each mode from
 * loading again.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.license.FingerprintId;
import com.Dalrarel.VATFunctions.license.LicensePurchaseListener;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ServerSettings;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.settings.Brand;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.List;

import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

public class WebPageScreen extends LayoutComponent {

	/**
	 * Single-bit masks tested against state.flags. getKind acts on the first set bit in the order
	 * login, change password, HTML file, account.
	 */
	public static final int MODE_LOGIN = 0x00000001;
	public static final int MODE_CHANGE_PASSWORD = 0x00000002;
	public static final int MODE_HTML_FILE = 0x00000004;
	public static final int MODE_ACCOUNT = 0x00000008;
	public static final int MODE_PURCHASE = 0x00000010;
	/**
	 * Indexes into the eight text slots. The property items in buildProperties show what each slot
	 * really holds: for example, STEP_PURCHASE holds the fingerprint parameter name and
	 * STEP_CHANGE_PASSWORD holds the sku parameter name.
	 */
	public final int STEP_NONE = 0;
	public final int STEP_LOGIN = 1;
	public final int STEP_PURCHASE = 2;
	public final int STEP_CHANGE_PASSWORD = 3;
	public final int STEP_HTML_FILE = 4;
	public final int STEP_ACCOUNT = 5;
	public final int STEP_EXTRA = 6;
	public final int STEP_LAST = 7;
	
	/**
	 * Set only when the logo image loads. While it is false, the loaders leave the web pane
	 * visible during loads instead of showing the logo.
	 */
	public boolean hasLogoImage = false;
	/**
	 * Set by submitLogin. Once it is true, loadWithParams stops loading the login page first.
	 */
	public boolean loginSubmitted = false;
	
	

	/**
	 * Choice labels shown for property 12 in buildProperties.
	 */
	protected static final String[] MODE_NAMES = new String[] { "Load Stripe Page", "Load Change PW Page",
			"Display HTML File From StringParam", "Load ACCOUNT MNGMNT Page", "Display HTML File From StringParam Simple", };

	/**
	 * Installed as intValues: eight zeros, one per step slot.
	 */
	public final int[] stepFlags = new int[] { STEP_NONE, STEP_NONE, STEP_NONE, STEP_NONE, STEP_NONE, STEP_NONE,
			STEP_NONE, STEP_NONE };
	/**
	 * Installed as defaultTextValues, so all eight text slots start with no parameter name.
	 */
	public final String[] stepParams = new String[] { null, null, null, null, null, null, null, null };

	private String appBaseUrl = "";
	
	private final String loginPath = "/login";
	private final String devicePathTemplate = "/html/techpro/device/{fingerprintId}";
	private final String logoutPath = "/logout";
	/**
	 * These URLs are static, so every instance shares whatever the most recent onLoad assigned.
	 */
	private static String lostPasswordUrl = "";
	private static String accountManagementUrl = ""; 
	private static String anonUrlA = ""; 
	private static String anonUrlB = "";
	private static String anonUrlC = "";

	private String cancelPath = "/subscription/purchase/cancel";
	private String successPath = "/subscription/purchase/success";
	private String errorPath = "/subscription/purchase/error";
	/**
	 * Template with three placeholders. The first complete loadWithParams call fills them in
	 * place, and later calls swap the filled values by locating them between fixed markers.
	 */
	private String purchaseUrl ="/html/accessedFromEmbeddedWebsite/techpro/device/{fingerprintId}/subscription/purchase?skuId={skuId}&useAccountDetailsForPurchase={askUserToEnterDetails}";
	/**
	 * Sku recorded when a page finished loading. getKind compares it with the current sku to
	 * decide whether to reload.
	 */
	private String lastSelection ="";
	List<Proxy> proxies;
	
	
	String lastSkuId = null;
	StringParameter fingerprintParam, skuParam, userNameParam, userPassParam, askDetailsParam, fileParam;

	public String fingerprintId, skuId;
	public String fingerprintValue = "";
	public String skuValue = "";
	
	public String userName = "";
	public String userPass = "";
	public String askUserToEnterDetails = "";
	public String htmlFileParamValue = "";

	String fingerprintUrl = "String Value";
	String baseUrl = "";

	public final int DEFAULT_INDEX = 0;

	public final double[] defaultSizes = new double[] { 4.0, };
	

	public final String CLICK_EVENT = "click";
	

	/**
	 * rootPane stacks logoPane below webPane. The loaders hide one and show the other, so the logo
	 * appears while a page loads.
	 */
	WebView webView = new WebView();
	WebEngine webEngine = webView.getEngine();
	StackPane rootPane = new StackPane();
	BorderPane webPane= new BorderPane();
	
	BorderPane logoPane = new BorderPane();
	ProgressBar progressBar = null;
	ImageView logoView = null;


	
	ServerSettings purchaseInfo = null; 


	public WebPageScreen() {
		super();
	}

	public WebPageScreen(ComponentDescriptor cd, ScratchPad ctx) {
		super(cd, ctx);
		this.defaultValues = defaultSizes;
		this.defaultTextValues = stepParams;
		this.intValues = stepFlags;
	}

	// Builds the layout and resolves the server URLs.
	@Override
	protected void onLoad()  {
		// Reuses the ServerSettings held in scratch pad state 76 if present, otherwise builds a
		// new one. Its alternate URL is the base for every server address below.
		this.purchaseInfo = (ServerSettings) this.scratchPad.getState(76);
		if (this.purchaseInfo == null) {
			this.purchaseInfo = new ServerSettings(this.scratchPad);
		}
		
		this.baseUrl = purchaseInfo.getAltUrl();
		
		webView.setPrefSize(1024.0, 900.0);
		
		try {
			// If the logo file in directory 10 cannot be opened, the exception jumps straight to
			// the catch, so none of the URL assignments below run and the static URLs keep their
			// previous values.
			FileInputStream in = new FileInputStream(PathNames.getDirectoryPath(10) + "logoWaitScreen.gif");
			
			if (in != null) {
				Image image = new Image(in);
				if (image != null) {
					logoView = new ImageView(image);
					hasLogoImage = true;
				}
				else {
					hasLogoImage = false;
				}
			}
			
			appBaseUrl= baseUrl;
			lostPasswordUrl = appBaseUrl + "/anon/lostpassword";
			
			// Account management goes to the device list for one Brand value and to a per-product
			// page otherwise; for example, product "P" gives base + "/html/techpro/product/P".
			if (GlobalSettings.product.equals(Brand.Mahindra.toString())) {
				accountManagementUrl = appBaseUrl + "/html/techpro/device/list";
			} else {
				accountManagementUrl = appBaseUrl + "/html/techpro/product/" + GlobalSettings.product;
			}
			
			// All three anonymous URLs point at the lost-password page; loadAccountPage matches
			// them but takes no action on them.
			anonUrlA = appBaseUrl + "/anon/lostpassword";
			anonUrlB = appBaseUrl + "/anon/lostpassword";
			anonUrlC = appBaseUrl + "/anon/lostpassword";

		} catch (Exception e) {
			
		}
		// logoView is still null when the image did not load, which leaves the logo pane empty.
		logoPane.setCenter(logoView);
		
		webPane.setCenter(webView);
		
		rootPane.getChildren().addAll(logoPane, webPane);

		// Listeners are attached only outside design mode, to both the component and the web view.
		if (!ComponentFactory.designMode) {
			addFxListeners(null);
						
			addFxListeners(webView);
		}
		
		

	}

	/**** Override Component methods ******/

	@Override
	public void setString(int index, String text) {
		// Text slot 0 also acts as a trigger: writing it sets 750-pixel minimum heights on every
		// pane and derives fingerprintUrl.
		this.textValues[index] = text;
		if (index == DEFAULT_INDEX) {
			try{
				webPane.setMinHeight(750.0);
				webView.setMinHeight(750.0);
				logoPane.setMinHeight(750.0);
				rootPane.setMinHeight(750.0);
				
				// A missing or placeholder fingerprint is only reported. Otherwise, for example,
				// base "B" and id "ABC" give fingerprintUrl "B/html/techpro/device/ABC".
				if (FingerprintId.lastFingerprintId == null || FingerprintId.lastFingerprintId.equals("String Value")
						|| FingerprintId.lastFingerprintId.contains("PC+serial+will+be+shown")
						|| FingerprintId.lastFingerprintId.contains("PC serial")) {
					System.out.println("Unable to get fingerprintId: " );
				}
				else {
					this.fingerprintValue = FingerprintId.lastFingerprintId;
					
					this.fingerprintUrl = baseUrl +  devicePathTemplate.replace("{fingerprintId}", this.fingerprintValue);
				}

			}catch(Exception e){
				e.printStackTrace();
				Logger.log("URL '" + text + "' failed to load.", "URL '" + text + "' failed to load.");
			}

		}

	}


		// Shows the page selected by the mode bits.
		@Override
		public int getKind() {
			
			// A sku containing "NOT SELECTED" clears the four outcome flags, which reopens the
			// login branch below.
			if (this.skuValue.contains("NOT SELECTED")) {						
				LicensePurchaseListener.purchaseVerified = false;
				LicensePurchaseListener.purchaseCancelled = false;
				LicensePurchaseListener.purchaseFailed = false;
				LicensePurchaseListener.purchaseCompleted = false;
			
			}

			
			// Login runs only while purchaseVerified is false. loadWithParams sets it true, so
			// later calls fall through to the next mode whose bit is set.
			if ((state.flags & MODE_LOGIN) > 0 && LicensePurchaseListener.purchaseVerified == false) {
					
				
			System.out.println(this.skuValue);
				// skuParam is resolved by an earlier loadWithParams call, so on the first pass
				// skuValue keeps its current value.
				if (this.skuParam != null) this.skuValue = this.skuParam.getCurrentValue();
			
				
			// These are reference comparisons. The initial empty literal, or a selection
			// containing "NOT SELECTED", goes to the else branch and loads. Otherwise a reload
			// happens only when lastSelection is not the same string object as skuValue, and
			// lastSelection is updated before loading.
			if (this.lastSelection != "" && !this.lastSelection.contains("NOT SELECTED")) {
				if (this.lastSelection != null && this.lastSelection != this.skuValue ) {
					this.lastSelection = this.skuValue;
					loadWithParams(webEngine, baseUrl + loginPath);
				}
							
			}
					else {
						loadWithParams(webEngine, baseUrl + loginPath);
					}
				
			} 

			else if ((state.flags & MODE_CHANGE_PASSWORD) > 0 && LicensePurchaseListener.purchaseRetry == false) {
				System.out.println("Change Password Page!");
				LicensePurchaseListener.purchaseRefunded = true;
				showChangePasswordPage(webEngine, lostPasswordUrl);

			}

			else if ((state.flags & MODE_HTML_FILE) > 0 && LicensePurchaseListener.purchaseTimedOut == false) {
				
				// Slot 7 names the StringParameter whose current value is the file path, resolved
				// against PathNames.
				if (textValues[STEP_LAST] != null)
					this.fileParam = StringParameter.findString(textValues[STEP_LAST], this.scratchPad,
							this.scratchPad, this.scratchPad);
	
				if (this.fileParam != null)
					this.htmlFileParamValue = this.fileParam.getCurrentValue();
				
				String fileName = FileUtils.resolvePath(htmlFileParamValue, this.PathNames);
				
				// Set before loading so that the next getKind call skips this branch.
				LicensePurchaseListener.purchaseTimedOut = true;
				
				File file = new File(fileName);
				this.webEngine.load(file.toURI().toString());
			
				// loadAndWait loads the same URI again, this time showing the logo and falling
				// back to NoHTML.html if the load fails.
				loadAndWait(webEngine,file.toURI().toString() );
				

				
			}

			else if ((state.flags & MODE_ACCOUNT) > 0 && LicensePurchaseListener.purchaseClosed == false) {
				
				// loadAccountPage sets purchaseClosed, so this branch runs once until the flag is
				// cleared.
				loadAccountPage(webEngine, accountManagementUrl);;
				
			}

			// The result is always 0; the real work is the page load triggered as a side effect.
			return 0;
		}

		@Override
		public void onLayoutChange() {
			// In login mode, a layout change resets the outcome flags so that getKind can load the
			// login page again.
			if ((state.flags & MODE_LOGIN) > 0) {
				System.out.println("Stripe!");
				LicensePurchaseListener.purchaseVerified = false;
				LicensePurchaseListener.purchaseCancelled = false;
				LicensePurchaseListener.purchaseFailed = false;
				LicensePurchaseListener.purchaseCompleted = false;
			}
			else if ((state.flags & MODE_PURCHASE) > 0 ) {

				// Purchase mode loads the slot 7 file directly, without the logo swap or the
				// failure fallback of loadAndWait.
				if (this.textValues[STEP_LAST] != null) {
					StringParameter htmlFileParam = StringParameter.findString(this.textValues[STEP_LAST],
							this.scratchPad, this.scratchPad, this.scratchPad);

					if (htmlFileParam != null) {
						String fileName = FileUtils.resolvePath(htmlFileParam.getCurrentValue(), this.PathNames);
						File file = new File(fileName);
						webEngine.load(file.toURI().toString());
					}

				}
				
			}
		}

		// Method to set the bounds 
	@Override
	public void applyBounds() {
		// Applies the state's minimum width and height to this component.
		setMinSize(this, this.state.minWidth, this.state.minHeight);
	}

	// Method to create a new component.
	@Override
	public LayoutComponent createChild(ComponentDescriptor cd, ScratchPad ctx) {
		return new WebPageScreen(cd, ctx);
	}

	@Override
	public Node getFxNode() {
		return this.rootPane;
	}

	public void scrollToTop() {
		this.webEngine.executeScript("window.scrollTo(0, 0)");
	}

	@Override
	public OptionMenu buildProperties(ScratchPad ctx, int deviceIndex) {
		// Menu kind "HTMLInOut". configureParams lets subclasses add items before the shared ones.
		OptionMenu rm = new OptionMenu(ctx, "HTMLInOut", deviceIndex);

		rm.label = "Extra";

		configureParams(rm);

		// Property 12 holds the selected mode label.
		rm.addChoice(12, MODE_NAMES);
		
		// Each item index is a text slot, and its label says what that slot holds; this differs
		// from the names of the STEP constants used as indexes.
		rm.addItem(new OptionItem(7, 10, 64,
				"StringParam For File Name", 0));
		
		rm.addItem(new OptionItem(STEP_NONE, 10, 64,
                "File Name", 0));
		
		rm.addItem(new OptionItem(STEP_LOGIN, 10, 64,
				"URL", 0));
		
		rm.addItem(new OptionItem(STEP_PURCHASE, 10, 64,
                "Fingerprint ID", 0));

		
		rm.addItem(new OptionItem(STEP_CHANGE_PASSWORD, 10, 64,
				"Sku ID (Sub Plan)", 0));
	
		rm.addItem(new OptionItem(STEP_EXTRA, 10, 64,
                "String Param For Check Box", 0));
		
		rm.addItem(new OptionItem(STEP_HTML_FILE, 10, 64,
				"User Name", 0));
	
		rm.addItem(new OptionItem(STEP_ACCOUNT, 10, 64,
                "User Pass", 0));
		
		rm.addBorderStyle(0, 0,  "Border");
		
		return rm;
	}
	
	protected void configureParams(OptionMenu rm) {

	}

	@Override
	public void populateProperties(OptionMenu rm) {

		// Same slot items as buildProperties, without the mode choice and the border, and with
		// slot 7 listed a second time under another label.
		rm.addItem(new OptionItem(7, 10, 64,
				"StringParam For File Name", 0));
		
		rm.addItem(new OptionItem(STEP_NONE, 10, 64,
                "File Name", 0));
		
		rm.addItem(new OptionItem(STEP_LOGIN, 10, 64,
				"URL", 0));
		
		rm.addItem(new OptionItem(STEP_PURCHASE, 10, 64,
                "Fingerprint ID", 0));

		
		rm.addItem(new OptionItem(STEP_CHANGE_PASSWORD, 10, 64,
				"Sku ID (Sub Plan)", 0));
		
		rm.addItem(new OptionItem(7, 10, 64,
                "StringParam For FileName", 0));
	
		rm.addItem(new OptionItem(STEP_EXTRA, 10, 64,
                "String Param For Check Box", 0));
		
		rm.addItem(new OptionItem(STEP_HTML_FILE, 10, 64,
				"User Name", 0));
	
		rm.addItem(new OptionItem(STEP_ACCOUNT, 10, 64,
                "User Pass", 0));
	}
	

	public void loadWithParams(WebEngine webviewEngine, String url) {
		
		// The logo shows first; the state listener below hides it when the load succeeds, fails or
		// is cancelled.
		if (this.hasLogoImage) {
			logoPane.setVisible(true);
			webPane.setVisible(false);
		}

			// The login page loads only before any submitLogin and while unverified. Its arrival
			// then triggers submitLogin in the listener below.
			if (!loginSubmitted && !LicensePurchaseListener.purchaseVerified && !loginSubmitted) {
				webviewEngine.load(baseUrl + this.loginPath);
			}
			
		
			// Marked verified at once so that getKind does not re-enter the login branch while
			// this flow runs.
			LicensePurchaseListener.purchaseVerified = true;
			
			// Slot 2 names the fingerprint parameter, slot 3 the sku, slot 6 the details flag,
			// slot 4 the user name and slot 5 the password.
			if (this.textValues[STEP_PURCHASE] != null)
				this.fingerprintParam = StringParameter.findString(this.textValues[STEP_PURCHASE], this.scratchPad,
						this.scratchPad, this.scratchPad);

			if (this.fingerprintParam != null) {
				// A parameter showing the "PC Serial" placeholder is replaced by the machine id
				// from FingerprintId.
				if (this.fingerprintParam.getCurrentValue().contains("PC Serial") ){
					this.fingerprintValue = FingerprintId.lastFingerprintId;
				}else {
					this.fingerprintValue = this.fingerprintParam.getCurrentValue();
				}
				
			}
			
			if (this.textValues[STEP_CHANGE_PASSWORD] != null)
				this.skuParam = StringParameter.findString(this.textValues[STEP_CHANGE_PASSWORD], this.scratchPad,
						this.scratchPad, this.scratchPad);

			if (this.skuParam != null)
				this.skuValue = this.skuParam.getCurrentValue();
			
			if (this.textValues[STEP_EXTRA] != null)
				this.askDetailsParam = StringParameter.findString(this.textValues[STEP_EXTRA], this.scratchPad,
						this.scratchPad, this.scratchPad);

			if (this.askDetailsParam != null)
				this.askUserToEnterDetails = this.askDetailsParam.getCurrentValue();

			if (this.textValues[STEP_HTML_FILE] != null)
				this.userNameParam = StringParameter.findString(this.textValues[STEP_HTML_FILE], this.scratchPad,
						this.scratchPad, this.scratchPad);

			// User name and password are taken from their parameters only while still empty, so
			// values from an earlier call are kept.
			if (this.userNameParam != null)
				if (this.userName.isEmpty() || this.userName.equals("")) this.userName = this.userNameParam.getCurrentValue();
			
			if (this.textValues[STEP_ACCOUNT] != null)
				this.userPassParam = StringParameter.findString(this.textValues[STEP_ACCOUNT], this.scratchPad,
						this.scratchPad, this.scratchPad);

			if (this.userPassParam != null)
				if (this.userPass.isEmpty() || this.userPass.equals("")) this.userPass = this.userPassParam.getCurrentValue();

		
			// All four values must be non-null. Otherwise everything below is skipped and the
			// purchase is marked pending.
			if (this.fingerprintValue	!= null && this.skuValue != null &&  
					this.userName != null && this.userPass != null ) {
				
				// First pass, with the placeholders still present. For example, fingerprint "A B",
				// sku "S1" and details "1" give
				// ".../device/A+B/subscription/purchase?skuId=S1&useAccountDetailsForPurchase=true".
				// Any details value other than "1" yields false.
				if (this.purchaseUrl.contains("{fingerprintId}")) {
					Logger.logError(
							0, 0,
							"Contains{fingerprintId} - " + this.purchaseUrl);
					try {
						this.purchaseUrl = this.purchaseUrl.replace("{fingerprintId}",
								URLEncoder.encode(this.fingerprintValue, "UTF-8"));
						this.purchaseUrl = this.purchaseUrl.replace("{skuId}",
								URLEncoder.encode(this.skuValue, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						
						Logger.logError(
								0, 0,
								"Couldn't encode the parameters for the URL");
						e.printStackTrace();
					}
					if (this.askUserToEnterDetails.equals("0")) {
						this.purchaseUrl = this.purchaseUrl.replace("{askUserToEnterDetails}", "false");
					}else if (this.askUserToEnterDetails.equals("1")){
						this.purchaseUrl = this.purchaseUrl.replace("{askUserToEnterDetails}", "true");
					}else {
						this.purchaseUrl = this.purchaseUrl.replace("{askUserToEnterDetails}", "false");
					}
					// The filled template is a path, so appBaseUrl is put in front of it.
					webviewEngine.load(this.appBaseUrl + purchaseUrl);
					
					LicensePurchaseListener.purchaseVerified = true;
				}
				 else {
					// Later passes: the template is already filled, so the old values have to be
					// found and swapped.
					String temp2 = "";
					String sample = "";
					String begin = "purchase?skuId=";
					String end = "device/";
					try {
					// A sku containing "NOT SELECTED" skips the swap and reloads the purchase URL
					// unchanged.
					if(!this.skuValue.contains("NOT SELECTED")){
					// Log out any current session, then put the current fingerprint and sku into the purchase URL.
					webviewEngine.load(this.appBaseUrl + this.logoutPath);		
					
					// For example,
					// ".../device/OLD/subscription/purchase?skuId=S1&useAccountDetails..." gives
					// temp2 "S1" and sample "OLD". These are then replaced by the encoded new sku
					// and the current machine id. Missing markers make substring throw, and the
					// catch below logs it.
					temp2 = this.purchaseUrl.substring(this.purchaseUrl.indexOf(begin) + begin.length(), this.purchaseUrl.indexOf("&useAccountDetails"));
					sample = this.purchaseUrl.substring(this.purchaseUrl.indexOf(end) + end.length(), this.purchaseUrl.indexOf("/subscription"));
					this.fingerprintValue = FingerprintId.lastFingerprintId;
					this.purchaseUrl = this.purchaseUrl.replace(sample, URLEncoder.encode(this.fingerprintValue, "UTF-8"));
					this.purchaseUrl = this.purchaseUrl.replace(temp2, URLEncoder.encode(this.skuValue, "UTF-8"));
					 
					}
					webviewEngine.load(this.appBaseUrl + this.purchaseUrl);
					}
					catch(Exception e){
						Logger.logError(
								 0, 0,
								"Couldn't concatenate the URL string");
					}
					
					
				}
				
				
				// purchaseVerified ends up true on both branches.
				LicensePurchaseListener.purchaseVerified = true;

			// Load errors are only logged here; the state listener below handles what the user
			// sees.
			webviewEngine.getLoadWorker().exceptionProperty()
			.addListener((obs, oldExc, newExc) -> {
				if (newExc != null) {
					String message = newExc.getMessage();
					newExc.printStackTrace();
					if (message!=null) {
						Logger.logError(
								0, 0,
								"URL Failed Exception Description: " + message);
				}

				}
			});
			
			
			// On success the logo gives way to the page, and the landing URL decides the outcome.
			// The login page submits credentials with purchaseUrl as the redirect. Cancel, success
			// and error paths set the matching listener flags and record the sku in lastSelection.
			webviewEngine.getLoadWorker().stateProperty().addListener(
	                (observable, oldState, newState) -> {
	                	
	                		if (newState == Worker.State.SUCCEEDED) {
	                			logoPane.setVisible(false);
	        					webPane.setVisible(true);
	                   
								LicensePurchaseListener.purchaseVerified = true;

								if (webviewEngine.getLocation() != null) {
	                        	// react to the page the engine ended up on
	                        	
	                        	if (webviewEngine.getLocation().equals(this.baseUrl + this.loginPath)) {
	                        		this.lastSelection = this.skuValue;
	            					// Because of the ||, the login is submitted unless purchaseUrl
	            					// contains both spellings of the placeholder text.
	            					if (!this.purchaseUrl.contains("PC serial will be shown here, after you login") || !this.purchaseUrl.contains("PC+serial+will+be+shown+here%2C+after+you+login.") ) {

	        							this.submitLogin(webviewEngine, this.purchaseUrl, this.userName, this.userPass);

	        							webPane.setVisible(true);
	        							
	        							this.webView.setVisible(true);
	    	                			LicensePurchaseListener.purchaseVerified = true;
	    	                			
	            					}
	                        	}
	                           
									else if (webviewEngine.getLocation().contains(this.cancelPath)) {
										this.lastSelection = this.skuValue;
	        							LicensePurchaseListener.purchaseCancelled = true;
	        							LicensePurchaseListener.purchaseVerified = true;

									} else if (webviewEngine.getLocation().contains(this.successPath)) {
										this.lastSelection = this.skuValue;
	        							LicensePurchaseListener.purchaseCompleted = true;

									} else if (webviewEngine.getLocation().contains(this.errorPath)) {
										this.lastSelection = this.skuValue;
	        							LicensePurchaseListener.purchaseFailed = true;
	        							LicensePurchaseListener.purchaseVerified = true;
		                                
	        					Logger.logError(
	    												0, 0,
	    												"URL purchase error: " + webviewEngine.getLocation());
									}
								
	                        	}
	                            	
							}
	                		// A failed load is logged with its location and exception, and the
	                		// page pane is shown again.
	                		if (newState == Worker.State.FAILED) {
		                        	Logger.logError(
		                        			0, 0,
											"URL Failed: " + webviewEngine.getLocation() + "    ______    Exception: "
													+ webviewEngine.getLoadWorker().getException().toString());
									System.out.println("Failed");
									  
									logoPane.setVisible(false);
									webPane.setVisible(true);
								} 
	                		if (newState == Worker.State.CANCELLED) {
	                			logoPane.setVisible(false);
	        					webPane.setVisible(true);
	                			
	                        	Logger.logError(
	                        			0, 0,
										"URL Cancelled: " + webviewEngine.getLocation());
								System.out.println("Cancelled");
							}
	                        
	                        // Checked on every state change. If the plain placeholder text is
	                        // still in purchaseUrl, it is replaced by the encoded fingerprint, and
	                        // purchaseUrl is loaded as it stands, without the appBaseUrl prefix.
	                        if (this.purchaseUrl.contains("PC serial will be shown here, after you login")) {
								try {

									this.purchaseUrl = this.purchaseUrl.replace("PC serial will be shown here, after you login",
											URLEncoder.encode(this.fingerprintValue, "UTF-8"));
								} catch (UnsupportedEncodingException e) {

									e.printStackTrace();
								}
								webPane.setVisible(true);
								
								this.webView.setVisible(true);
	        
                        		webviewEngine.load(this.purchaseUrl);
                        		
	                        	}
	                });
		
			return;
		}

			
			// Reached only when the fingerprint, sku, user name or password is null.
			LicensePurchaseListener.purchasePending = true;
			

	}
	
	public void loadAndWait(WebEngine webviewEngine, String url) {
		
		// Same logo swap as the other loaders. Unlike them, a failed load is replaced by
		// NoHTML.html from directory 11.
		if (this.hasLogoImage) {
			logoPane.setVisible(true);
			webPane.setVisible(false);
		}
		
	
		webviewEngine.load(url);
	
		

		webviewEngine.getLoadWorker().stateProperty().addListener(
                (observable, oldState, newState) -> {
                		if (newState == Worker.State.SUCCEEDED) {
                			logoPane.setVisible(false);
                			webPane.setVisible(true);
                        
						}
                		if (newState == Worker.State.FAILED) {
                			logoPane.setVisible(false);
                			webPane.setVisible(true);
                           	String nohtml = PathNames.getDirectoryPath(11) + "NoHTML.html";

                    		webviewEngine.load(new File(nohtml).toURI().toString());
							System.out.println("Failed tpms");
						} 
                		if (newState == Worker.State.CANCELLED) {
                			logoPane.setVisible(false);
                			webPane.setVisible(true);
						}
                    
                });
			
		
	}
	
	public void showChangePasswordPage(WebEngine webviewEngine, String url) {
		
		if (this.hasLogoImage) {
			logoPane.setVisible(true);
			webPane.setVisible(false);
		}
		
	
		// load returns before the page arrives, so the logo shown above is hidden again almost at
		// once.
		webviewEngine.load(url);
		
		// purchaseRetry stops getKind's change-password branch from repeating.
		LicensePurchaseListener.purchaseRetry = true;
		
		logoPane.setVisible(false);
		webPane.setVisible(true);
	}
		
	public void loadAccountPage(WebEngine webviewEngine, String url) {
		
		if (this.hasLogoImage) {
			logoPane.setVisible(true);
			webPane.setVisible(false);
		}
		
	
		// Loads the login page; its arrival triggers submitLogin with accountManagementUrl as the
		// redirect.
		webviewEngine.load( this.baseUrl + loginPath);
		
		// Set before the listener is added so that getKind will not call this method again.
		LicensePurchaseListener.purchaseClosed = true;
		
		if (this.textValues[STEP_PURCHASE] != null)
			this.fingerprintParam = StringParameter.findString(this.textValues[STEP_PURCHASE], this.scratchPad,
					this.scratchPad, this.scratchPad);
		// Unlike in loadWithParams, these values are always overwritten from their parameters.
		if (this.fingerprintParam != null)
			this.fingerprintValue = this.fingerprintParam.getCurrentValue();

		if (this.textValues[STEP_HTML_FILE] != null)
			this.userNameParam = StringParameter.findString(this.textValues[STEP_HTML_FILE], this.scratchPad,
					this.scratchPad, this.scratchPad);

		if (this.userNameParam != null)
			
			this.userName = this.userNameParam.getCurrentValue();
		
		if (this.textValues[STEP_ACCOUNT] != null)
			this.userPassParam = StringParameter.findString(this.textValues[STEP_ACCOUNT], this.scratchPad,
					this.scratchPad, this.scratchPad);

		if (this.userPassParam != null)
			this.userPass = this.userPassParam.getCurrentValue();
		
		// Same null check as loadWithParams. If it fails, only purchasePending is set.
		if (this.fingerprintValue	!= null && this.skuValue != null &&  
				this.userName != null && this.userPass != null ) {
	
			webviewEngine.getLoadWorker().stateProperty().addListener(
	                (observable, oldState, newState) -> {
	                		if (newState == Worker.State.SUCCEEDED) {
	                			logoPane.setVisible(false);
	        					webPane.setVisible(true);
	                            
	        					if (webviewEngine.getLocation() != null) {
	                        	
	                        	if (webviewEngine.getLocation().equals(this.baseUrl + this.loginPath)) {

	        						this.submitLogin(webviewEngine, accountManagementUrl, this.userName, this.userPass);

	        						webPane.setVisible(true);
	        						
	        						this.webView.setVisible(true);
	                        	}
	                        
	                            	else if (webviewEngine.getLocation().contains(this.cancelPath)) {
	        							LicensePurchaseListener.purchaseCancelled = true;

									} else if (webviewEngine.getLocation().contains(this.successPath)) {
										
	        							LicensePurchaseListener.purchaseCompleted = true;

									} else if (webviewEngine.getLocation().contains(this.errorPath)) {
		        							
		        							LicensePurchaseListener.purchaseFailed = true;

									}
									else if (webviewEngine.getLocation().contains(anonUrlA) ||
											webviewEngine.getLocation().contains(anonUrlB) ||
											webviewEngine.getLocation().contains(anonUrlC)) {
						
									}
								}
	        					
	                            	
							}
	                		if (newState == Worker.State.FAILED) {
	                			logoPane.setVisible(false);
	        					webPane.setVisible(true);
	        			
	                    		Logger.log("Brower failed to load page", "Brower failed to load page");
							} 
	                		if (newState == Worker.State.CANCELLED) {
	                			logoPane.setVisible(false);
	        					webPane.setVisible(true);
							}
	                		
	                        // log in again after a manual logout
	                        if (webviewEngine.getLocation().equals(this.baseUrl + "/login?logout_successful=1")) {
	                        	this.submitLogin(webviewEngine, accountManagementUrl, this.userName, this.userPass);
	                     
	                        	webPane.setVisible(true);
	                        	
	                        	this.webView.setVisible(true);
	                        
	                        }
	                });


		}
		else {
		
			LicensePurchaseListener.purchasePending = true;
		}
	}

	
	public HTMLFormElement findFormBySubmitUrl(WebEngine webviewEngine, String compareToUrl) {
		// Returns the first form whose action contains the given fragment. It throws when none
		// matches, so callers see a changed page as an exception.
		final NodeList forms = webviewEngine.getDocument().getElementsByTagName("form");
		for (int i = 0; i < forms.getLength(); i++) {
			final HTMLFormElement form = (HTMLFormElement)forms.item(i);
			if (form.getAction().contains(compareToUrl)) {
				return form;
			}
		}
		throw new RuntimeException(String.format("Unable to find a form that submits to %s. Website html has changed?", compareToUrl));
	}
	
	public String getInputValueById(WebEngine webviewEngine, String id) {
		// Throws for a missing id or a non-input element; otherwise returns the field's current
		// value.
		final Element element = webviewEngine.getDocument().getElementById(id);
		if (element == null) {
			throw new RuntimeException(String.format("Unable to find input field with ID=%s. Website html has changed?", id));
		}
		if (element instanceof HTMLInputElement) {
			final HTMLInputElement htmlElement = (HTMLInputElement)element;
			return htmlElement.getValue();
		}
		throw new RuntimeException(String.format("Element with with ID=%s is not an Input field. Website html has changed?", id));
	}

	// Posts the credentials through a generated form that submits itself.
	public void submitLogin(WebEngine webviewEngine, String redirectUrl, String username, String password) {
		// The generated page posts to baseUrl + loginPath. loadContent replaces the current page,
		// and the inline script submits the form, so the engine navigates to the server's
		// response.
		final StringBuilder loginForm = new StringBuilder("");
		loginForm.append("<html>");
		loginForm.append("<form id='loginForm' method='post' action='");
		loginForm.append(this.baseUrl);
		loginForm.append(this.loginPath);
		loginForm.append("'>");

		loginForm.append("<input type='hidden' name='username' value='");
		// Values are escaped because they sit inside single-quoted attributes; for example, a
		// password a'b becomes a&#39;b.
		loginForm.append(escapeAttribute(username));
		loginForm.append("' />");

		loginForm.append("<input type='hidden' name='password' value='");
		loginForm.append(escapeAttribute(password));
		loginForm.append("' />");

		loginForm.append("<input type='hidden' name='redirectUrl' value='");
		loginForm.append(escapeAttribute(redirectUrl));
		loginForm.append("' />");

		loginForm.append("</form>");
		loginForm.append("<script>document.getElementById('loginForm').submit()</script>");
		loginForm.append("</html>");
		webviewEngine.loadContent(loginForm.toString());
		// Marks the login as sent, so loadWithParams no longer loads the login page first.
		loginSubmitted = true;
	}

	// Escapes a value for use inside an HTML attribute.
	private static String escapeAttribute(String value) {
		// A null value passes through unchanged.
		if (value == null) {
			return null;
		}
		// The & is replaced first so that the ampersands of the entities added afterwards are not
		// escaped again; for example, "<a&'>" becomes "&lt;a&amp;&#39;&gt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&#39;").replace("\"", "&quot;");
	}
	
	
}
