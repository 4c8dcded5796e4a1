/*
 * Bridges two serial ports, a "Bridge" port and a "Radio" port, and forwards each chunk of bytes
 * received on one to the other. Chunks can be rewritten by pattern rules stored in the settings
 * file catconv.cfg in the application folder. JavaFX start builds the form and raises appstart,
 * which restores settings into the controls and may start the bridge at once. btnStart opens both
 * ports and attaches AsyncStreams whose NewData handlers call _convertdata with offset 200 for
 * bridge-to-radio and 100 for radio-to-bridge traffic. All state lives in static fields, so
 * _process_globals must run before appstart, and every settings change rewrites the whole file.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.jmsgboxes.Msgboxes;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.serial.Serial;
import anywheresoftware.giuseppe.salvi.toast.ToastMessageShowWrapper;

import javafx.application.Application;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuItem;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * JavaFX entry class; launch creates the instance that receives start, while every handler and
 * piece of state is static and reached through the shared ba.
 */
public class main extends Application {

	public static main mostCurrent = new main();
	public static BA ba; 
	
	static {
		// loadHtSubs is given this class so events raised through ba, such as "appstart" or the
		// stream NewData events, can be dispatched to its static handler methods.
		ba = new FxBA("b4j.example", "b4j.example.main", null);
		ba.loadHtSubs(main.class);
        // Only when ba is a ShellBA are the SHELL and CREATE events raised here; otherwise startup
        // goes through start alone.
        if (ba.getClass().getName().endsWith("ShellBA")) {
        	
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.main", ba);
            
        }
	}
	
	public static Class<?> getObject() {
		return main.class;
	}
	 
    /**
     * Hands control to JavaFX, which constructs an instance and calls start with the primary
     * stage.
     */
    public static void main(String[] args) {
		launch(args);
    }
	@Override
	public void start(Stage stage) {
		try {
			// Set before the form is built so the setting is in place when text is first rendered.
			System.setProperty("prism.lcdtext", "false");
			FxBA.application = this;
			// Scales layout units by the DPI of the primary screen.
			Common.setDensity(Screen.getPrimary().getDpi());
			Common.LogDebug("Program started.");
			// Must come before the Form and the appstart event, because _appstart uses the
			// wrappers and maps created in _process_globals; the guard inside makes repeat calls
			// harmless.
			initializeProcessGlobals();
			
			Form f1 = new Form();
			// Wraps the primary stage in a Form with an initial size of 350 by 250.
			f1.initWithStage(ba, stage, 350, 250);
			// Raises appstart with the form and the raw command-line arguments; _appstart handles
			// it.
			ba.raiseEvent(null, "appstart", f1, getParameters().getRaw().toArray(new String[0]));			
		}
		catch (Throwable e) {
			// Any failure during startup is printed and ends the process with exit status 1.
			BA.printException(e, true);
			System.exit(1);
		}
	}
	public static Common __c = null;
	public static String _title = "";
	public static String _version = "";

	public static JFX _jfx = null;
	public static Form _mainform = null;
	/**
	 * Persisted settings, read from and written whole to catconv.cfg; keys include sBaudrate,
	 * sBridgeCOM, sRadioCOM, bAutostart, sRadio1, sRadio2, bRTSpower, bDTRpower, the rule counts
	 * iRadioRules and iBridgeRules, and the rules sRule<n>.
	 */
	public static Map _settings = null;
	/**
	 * Maps each menu item's tag to its JavaFX MenuItem; lookups such as "mnuRTS" only work after
	 * _addmenuitems has filled it.
	 */
	public static Map _menuitems = null;
	public static ToastMessageShowWrapper _toast = null;
	public static String _baudrate = "";
	public static String _bridgecom = "";
	public static String _radiocom = "";
	public static boolean _autostart = false;
	public static int[] _baudrates;
	public static String _radio1 = "";
	public static String _radio2 = "";
	public static Msgboxes _msgbox = null;
	public static ComboBoxWrapper _cmbbridgecom = null;
	public static ComboBoxWrapper _cmbradiocom = null;
	public static ComboBoxWrapper _cmbbaudrate = null;
	public static CheckboxWrapper _chkautostart = null;
	/**
	 * Each Serial object is re-initialized in btnStart before it is opened.
	 */
	public static Serial _bridgeserial = null;
	public static Serial _radioserial = null;
	public static List _ports = null;
	/**
	 * Levels driven on the radio port's RTS and DTR lines right after it opens; saved as bRTSpower
	 * and bDTRpower.
	 */
	public static boolean _rtspower = false;
	public static boolean _dtrpower = false;
	public static MenuItemWrapper.MenuBarWrapper _menubar1 = null;
	/**
	 * Async streams over the opened ports; their event prefixes route received data to
	 * _astreambridge_newdata and _astreamradio_newdata.
	 */
	public static AsyncStreams _bridgestreams = null;
	public static AsyncStreams _radiostreams = null;
	public static List[] _rulelists;
	public static boolean _debuglog = false;
	/**
	 * _logging enables writing traffic to _logwriter; _hexlogging switches the written form from
	 * UTF-8 text to hex.
	 */
	public static boolean _logging = false;
	public static String _logfilename = "";
	public static File.TextWriterWrapper _logwriter = null;
	public static boolean _hexlogging = false;
	/**
	 * Writes buffer to targetstream, rewritten by the first matching rule, and returns true when
	 * it wrote. offset picks the rule set: 100 reads iRadioRules and keys sRule101 onward, 200
	 * reads iBridgeRules and sRule201 onward. With no rules the buffer goes out unchanged and true
	 * is returned; if rules exist but none matches, nothing is written and false tells the caller
	 * to forward the raw buffer.
	 */
	public static boolean _convertdata(boolean _naturaldir,byte[] _buffer,anywheresoftware.b4a.randomaccessfile.AsyncStreams _targetstream,int _offset) throws Exception{
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
anywheresoftware.b4a.objects.collections.List _patternlist = null;
anywheresoftware.b4a.objects.collections.List _replacelist = null;
int _i = 0;
int _b = 0;
int _m = 0;
String _pattern = "";
String _replace = "";
String _bufferstring = "";
String _resultstring = "";
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_patternlist = new anywheresoftware.b4a.objects.collections.List();
_replacelist = new anywheresoftware.b4a.objects.collections.List();
_i = 0;
_b = 0;
_m = 0;
_pattern = "";
_replace = "";
if (_debuglog) { 
anywheresoftware.b4a.keywords.Common.Log("buffer: "+_bc.StringFromBytes(_buffer,"UTF8"));};
_bufferstring = "";
_resultstring = "";
// Any offset other than 100 or 200 leaves _m at 0, so the buffer is written unchanged.
if (_offset==100) { 
_m = (int) (anywheresoftware.b4a.BA.ObjectToNumber(_settings.GetDefault((Object)("iRadioRules"),(Object)(0))));
 }else if(_offset==200) { 
_m = (int) (anywheresoftware.b4a.BA.ObjectToNumber(_settings.GetDefault((Object)("iBridgeRules"),(Object)(0))));
 };
// without rules the buffer is passed on unchanged
if (_m==0) { 
_targetstream.Write(_buffer);
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
{
final int step80 = 1;
final int limit80 = _m;
_b = (int) (1) ;
// Rules are tried in order from 1 to _m; the first one whose pattern matches ends the method, so
// later rules never see this buffer.
for (;(step80 > 0 && _b <= limit80) || (step80 < 0 && _b >= limit80) ;_b = ((int)(0 + _b + step80))  ) {
// Pattern entries are either an Integer character code or the string "?" standing for any byte.
_patternlist = _getpattern(_offset+_b);
byte[] _matchbuffer = new byte[_patternlist.getSize()];
;
int _matchpos = (int) (0);
{
final int step86 = 1;
final int limit86 = (int) (_buffer.length-1);
_i = (int) (0) ;
for (;(step86 > 0 && _i <= limit86) || (step86 < 0 && _i >= limit86) ;_i = ((int)(0 + _i + step86))  ) {
if ((_patternlist.Get(_matchpos)).equals((Object)("?")) == false) { 
// A literal entry is compared with the byte read as unsigned through And 0xff, so byte 0xC8
// matches 200 rather than -56.
if (anywheresoftware.b4a.keywords.Common.Bit.And(_buffer[_i],(int) (0xff))!=anywheresoftware.b4a.BA.ObjectToNumber(_patternlist.Get(_matchpos))) { 
// On a mismatch, matching restarts at pattern position 0 with the following byte.
_matchpos = (int) (0);
 }else {
_matchbuffer[_matchpos] = _buffer[_i];
_matchpos = (int) (_matchpos+1);
 };
 }else {
// A "?" entry accepts any byte and still records it, so a $n replacement can copy it.
_matchbuffer[_matchpos] = _buffer[_i];
_matchpos = (int) (_matchpos+1);
 };
// Stops at the first complete match; matchbuffer then holds the matched bytes in order.
if (_matchpos>=_patternlist.getSize()) { 
if (true) break;};
 }
};
// the whole pattern was found in the buffer
if (_matchpos==_patternlist.getSize()) { 
// The matched bytes and later the replacement are turned back into UTF-8 strings, and
// String.replace swaps every occurrence of the matched text in the whole buffer, not only the one
// found.
_pattern = _bc.StringFromBytes(_matchbuffer,"UTF8");
if (_debuglog) { 
anywheresoftware.b4a.keywords.Common.Log("("+anywheresoftware.b4a.BA.NumberToString(_offset)+")matched rule "+anywheresoftware.b4a.BA.NumberToString(_b)+" with pattern: "+_pattern);};
_replacelist = _getreplacement((int) (_offset+_b));
byte[] _replacestring = new byte[_replacelist.getSize()];
;
{
final int step135 = 1;
final int limit135 = (int) (_replacelist.getSize()-1);
_i = (int) (0) ;
for (;(step135 > 0 && _i <= limit135) || (step135 < 0 && _i >= limit135) ;_i = ((int)(0 + _i + step135))  ) {
_replace = BA.ObjectToString(_replacelist.Get(_i));
if (_replace.startsWith("$")) { 
// A "$n" token copies the n-th matched byte counting from 1: with matched bytes A, B, C, "$2"
// yields B. n is parsed as a double, and a value outside 1 to the pattern length throws.
_replacestring[_i] = _matchbuffer[(int) (((double)(Double.parseDouble(_replace.substring((int) (1))))-1))];
 }else if(_replace.length()==2) { 
// Any other two-character token is read as a hex byte, so "41" becomes 0x41; a token of another
// length leaves that byte 0.
_replacestring[_i] = _hextobyte(_replace);
 };
 }
};
_replace = _bc.StringFromBytes(_replacestring,"UTF8");
_bufferstring = _bc.StringFromBytes(_buffer,"UTF8");
_resultstring = _bufferstring.replace(_pattern,_replace);
if (_debuglog) { 
anywheresoftware.b4a.keywords.Common.Log("("+anywheresoftware.b4a.BA.NumberToString(_offset)+")converted To: "+_resultstring);};
// The result goes out in place of the original buffer, and true is returned so the caller does not
// also forward the raw buffer.
_targetstream.Write(_bc.StringToBytes(_resultstring,"UTF8"));
if (_logging && _hexlogging) { 
// In hex mode the converted text is logged as hex after an arrow, otherwise as plain text.
_logwriter.Write("->("+_bc.HexFromBytes(_bc.StringToBytes(_resultstring,"UTF8"))+")\n");
 }else if(_logging) { 
_logwriter.Write("->("+_resultstring+")\n");
 };
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
 };
// No rule matched and nothing was written.
if (true) return anywheresoftware.b4a.keywords.Common.False;
return false;
}
/**
 * Runs once on startup: loads layout "main", restores settings into fields and controls, collects
 * menu items, shows the form, and schedules btnStart_Action when autostart is set.
 */
public static String  _appstart(anywheresoftware.b4j.objects.Form _form1,String[] _args) throws Exception{
char _chkbyte = '0';
int _lastpos = 0;
String _str = "";
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _tr = null;
int _i = 0;
String _baud = "";
anywheresoftware.b4a.objects.collections.List _stringlist = null;
int _i2 = 0;
_chkbyte = '\0';
_lastpos = 0;
_str = "";
_mainform = _form1;
_mainform.SetFormStyle("UNIFIED");
_mainform.getRootPane().LoadLayout(ba,"main");
_mainform.getRootPane().setStyle("-fx-background-color:gray;");
_mainform.setResizable(anywheresoftware.b4a.keywords.Common.False);
_logging = anywheresoftware.b4a.keywords.Common.False;
// Without a settings file the map starts empty, so every GetDefault below falls back to its
// default, such as 4800 baud.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"catconv.cfg")) { 
_settings = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"catconv.cfg");
 }else {
_settings.Initialize();
 };
_baudrate = BA.ObjectToString(_settings.GetDefault((Object)("sBaudrate"),(Object)("4800")));
_bridgecom = BA.ObjectToString(_settings.GetDefault((Object)("sBridgeCOM"),(Object)("")));
_radiocom = BA.ObjectToString(_settings.GetDefault((Object)("sRadioCOM"),(Object)("")));
_autostart = BA.ObjectToBoolean(_settings.GetDefault((Object)("bAutostart"),(Object)(anywheresoftware.b4a.keywords.Common.False)));
_radio1 = BA.ObjectToString(_settings.GetDefault((Object)("sRadio1"),(Object)("")));
_radio2 = BA.ObjectToString(_settings.GetDefault((Object)("sRadio2"),(Object)("")));
_title = _radio1+"/"+_radio2+" CAT converter";
_form1.setTitle(_title+""+_version);
_chkautostart.setChecked(_autostart);
_rtspower = BA.ObjectToBoolean(_settings.GetDefault((Object)("bRTSpower"),(Object)(anywheresoftware.b4a.keywords.Common.False)));
_dtrpower = BA.ObjectToBoolean(_settings.GetDefault((Object)("bDTRpower"),(Object)(anywheresoftware.b4a.keywords.Common.False)));
{
final int step20 = 1;
final int limit20 = (int) (_baudrates.length-1);
_i = (int) (0) ;
for (;(step20 > 0 && _i <= limit20) || (step20 < 0 && _i >= limit20) ;_i = ((int)(0 + _i + step20))  ) {
// Formats each rate without grouping or decimals, so 14400 becomes "14400" and a saved string such
// as "4800" can be found with IndexOf.
_baud = anywheresoftware.b4a.keywords.Common.NumberFormat2(_baudrates[_i],(int) (1),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False);
_cmbbaudrate.getItems().Add((Object)(_baud));
 }
};
// Ports are listed through the radio Serial object and offered in both COM combo boxes.
_ports = _radioserial.ListPorts();
{
final int step23 = 1;
final int limit23 = (int) (_ports.getSize()-1);
_i = (int) (0) ;
for (;(step23 > 0 && _i <= limit23) || (step23 < 0 && _i >= limit23) ;_i = ((int)(0 + _i + step23))  ) {
_cmbbridgecom.getItems().Add(_ports.Get(_i));
_cmbradiocom.getItems().Add(_ports.Get(_i));
 }
};
// If the saved rate is not in the list, IndexOf returns -1 and no rate is selected.
_cmbbaudrate.setSelectedIndex(_cmbbaudrate.getItems().IndexOf((Object)(_baudrate)));
// A COM port is selected only when a name was saved; a saved port that is no longer listed gives
// index -1.
if ((_bridgecom).equals("") == false) { 
_cmbbridgecom.setSelectedIndex(_cmbbridgecom.getItems().IndexOf((Object)(_bridgecom)));};
if ((_radiocom).equals("") == false) { 
_cmbradiocom.setSelectedIndex(_cmbradiocom.getItems().IndexOf((Object)(_radiocom)));};
// Menu items must be collected before the RTS and DTR check items are looked up by tag below.
_menuitems.Initialize();
_addmenuitems(_menubar1.getMenus());
((MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem)(_menuitems.Get((Object)("mnuRTS"))))).setSelected(_rtspower);
((MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem)(_menuitems.Get((Object)("mnuDTR"))))).setSelected(_dtrpower);
_form1.Show();
if (_autostart) { 
// CallSubDelayed lets _appstart finish and the form show before the ports are opened.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(getObject()),"btnStart_Action");};
return "";
}
/**
 * Handles data from the bridge port: logs it with ">>" and the time, then forwards it to the radio
 * port through rule set 200, writing the raw buffer only when _convertdata wrote nothing. Each
 * logged exchange ends with CRLF and the log is flushed right away.
 */
public static String  _astreambridge_newdata(byte[] _buffer) throws Exception{
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
if (_logging && _hexlogging) { 
_logwriter.Write(">> "+_timestamp()+" ("+_formathex(_bc.HexFromBytes(_buffer))+")");
 }else if(_logging) { 
_logwriter.Write(">> "+_timestamp()+" ("+_bc.StringFromBytes(_buffer,"UTF8")+")");
 };
if ((anywheresoftware.b4a.keywords.Common.Not(_convertdata(anywheresoftware.b4a.keywords.Common.False,_buffer,_radiostreams,(int) (200))))) { 
_radiostreams.Write(_buffer);
 };
if (_logging) { 
_logwriter.Write(anywheresoftware.b4a.keywords.Common.CRLF);};
if (_logging) { 
_logwriter.Flush();};
return "";
}
/**
 * Mirror of the bridge handler for data from the radio: "<<" prefix, rule set 100, output to the
 * bridge port, and two CRLFs so each radio reply closes a block in the log.
 */
public static String  _astreamradio_newdata(byte[] _buffer) throws Exception{
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
if (_logging && _hexlogging) { 
_logwriter.Write("<< "+_timestamp()+" ("+_formathex(_bc.HexFromBytes(_buffer))+")");
 }else if(_logging) { 
_logwriter.Write("<< "+_timestamp()+" ("+_bc.StringFromBytes(_buffer,"UTF8")+")");
 };
if ((anywheresoftware.b4a.keywords.Common.Not(_convertdata(anywheresoftware.b4a.keywords.Common.True,_buffer,_bridgestreams,(int) (100))))) { 
_bridgestreams.Write(_buffer);
 };
if (_logging) { 
_logwriter.Write(anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF);};
if (_logging) { 
_logwriter.Flush();};
return "";
}
/**
 * Opens the radio port and then the bridge port at the chosen rate with 8 data bits, 1 stop bit
 * and parity 0, then attaches async streams. The checks run first: identical names, which includes
 * both empty, then bridge, then radio. If a port fails to open, its saved name is cleared,
 * autostart is cleared later, and no streams are created.
 */
public static String  _btnstart_action() throws Exception{
int _baud = 0;
_baud = 0;
if ((_bridgecom).equals(_radiocom)) { 
_msgbox.setDialogType("ERROR");
_msgbox.Show("You cannot use the same COM port for\nboth the Bridge and the Radio",_title);
if (true) return "";
 };
if ((_bridgecom).equals("") || _cmbbridgecom.getSelectedIndex()==-1) { 
_msgbox.setDialogType("ERROR");
_msgbox.Show("Invalid Bridge COM",_title);
if (true) return "";
 };
if ((_radiocom).equals("") || _cmbradiocom.getSelectedIndex()==-1) { 
_msgbox.setDialogType("ERROR");
_msgbox.Show("Invalid Radio COM",_title);
if (true) return "";
 };
// Closes anything left open by an earlier start so the ports can be opened again.
_closeserialports();
_bridgeserial.Initialize("");
_radioserial.Initialize("");
_baud = (int) (0);
// The rate comes from the saved string; a value that is not a number throws here.
_baud = (int) (Double.parseDouble(_baudrate));
try {
_radioserial.Open(_radiocom);
_radioserial.SetParams(_baud,(int) (8),(int) (1),(int) (0));
// RTS and DTR are set only on the radio port, from the menu options.
_radioserial.setRTS(_rtspower);
_radioserial.setDTR(_dtrpower);
 } 
       catch (Exception e) {
			ba.setLastException(e);
_msgbox.setDialogType("ERROR");
_msgbox.Show("Invalid Radio COM",_title);
_closeserialports();
// Clear_Autostart is scheduled rather than called, so it runs after this handler returns.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(getObject()),"Clear_Autostart");
_radiocom = "";
_settings.Put((Object)("bAutostart"),(Object)(_autostart));
_settings.Put((Object)("sRadioCOM"),(Object)(_radiocom));
_savesettings();
if (true) return "";
 };
try {
_bridgeserial.Open(_bridgecom);
_bridgeserial.SetParams(_baud,(int) (8),(int) (1),(int) (0));
 } 
       catch (Exception e) {
			ba.setLastException(e);
_msgbox.setDialogType("ERROR");
_msgbox.Show("Invalid Bridge COM",_title);
_closeserialports();
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(getObject()),"Clear_Autostart");
_bridgecom = "";
_settings.Put((Object)("bAutostart"),(Object)(_autostart));
_settings.Put((Object)("sBridgeCOM"),(Object)(_bridgecom));
_savesettings();
if (true) return "";
 };
// Streams are created only after both ports opened; the prefixes select the NewData handlers.
_bridgestreams.Initialize(ba,_bridgeserial.GetInputStream(),_bridgeserial.GetOutputStream(),"AStreamBridge");
_radiostreams.Initialize(ba,_radioserial.GetInputStream(),_radioserial.GetOutputStream(),"AStreamRadio");
// A green background marks the running state; startup and btnStop set gray.
_mainform.getRootPane().setStyle("-fx-background-color:green;");
return "";
}
public static String  _btnstop_action() throws Exception{
_closeserialports();
_mainform.getRootPane().setStyle("-fx-background-color:gray;");
return "";
}
/**
 * Each setting handler below updates its field, stores it in _settings and rewrites the whole
 * settings file at once.
 */
public static String  _chkautostart_checkedchange(boolean _checked) throws Exception{
_autostart = _checked;
_settings.Put((Object)("bAutostart"),(Object)(_autostart));
_savesettings();
return "";
}
/**
 * Clears autostart in memory and on the check box; it is scheduled after a failed port open.
 */
public static String  _clear_autostart() throws Exception{
_autostart = anywheresoftware.b4a.keywords.Common.False;
_chkautostart.setChecked(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _cmbbaudrate_selectedindexchanged(int _index,Object _value) throws Exception{
_baudrate = BA.ObjectToString(_value);
_settings.Put((Object)("sBaudrate"),(Object)(_baudrate));
_savesettings();
return "";
}
public static String  _cmbbridgecom_selectedindexchanged(int _index,Object _value) throws Exception{
_bridgecom = BA.ObjectToString(_value);
_settings.Put((Object)("sBridgeCOM"),(Object)(_bridgecom));
_savesettings();
return "";
}
public static String  _cmbradiocom_selectedindexchanged(int _index,Object _value) throws Exception{
_radiocom = BA.ObjectToString(_value);
_settings.Put((Object)("sRadioCOM"),(Object)(_radiocom));
_savesettings();
return "";
}
public static String  _addmenuitems(anywheresoftware.b4a.objects.collections.List _items) throws Exception{
anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _m = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
_m = new anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper();
// collects all tagged menu items, descending into sub menus
group3 = _items;
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_m = (anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper(), (javafx.scene.control.MenuItem)(group3.Get(index3))));
index3++;
// Items with a null or empty tag are skipped; a duplicate tag replaces the earlier entry.
if (_m.getTag()!= null && (_m.getTag()).equals("") == false) { 
_menuitems.Put(_m.getTag(),_m.getObject());};
// Only Menu instances have children, so recursion stops at plain and check items.
if (_m.getObjectOrNull() instanceof javafx.scene.control.Menu) { 
_addmenuitems(((anywheresoftware.b4j.objects.MenuItemWrapper.MenuWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.MenuItemWrapper.MenuWrapper(), (javafx.scene.control.Menu)(_m.getObject())))).getMenuItems());};
 }
;
return "";
}
/**
 * Each stream close has its own try, so a failure on the bridge stream does not stop the radio
 * stream from being closed; both Serial ports are closed afterwards.
 */
public static String  _closeserialports() throws Exception{
try {
if (_bridgestreams.IsInitialized()) { 
_bridgestreams.Close();
 };
 } 
       catch (Exception e) {
			ba.setLastException(e); };
try {
if (_radiostreams.IsInitialized()) { 
_radiostreams.Close();
 };
 } 
       catch (Exception e) {
			ba.setLastException(e); };
_bridgeserial.Close();
_radioserial.Close();
return "";
}
/**
 * Puts a space between hex byte pairs, so "0A1BFF" becomes "0A 1B FF"; an empty string stays
 * empty.
 */
public static String  _formathex(String _hexstring) throws Exception{
int _i = 0;
String _str = "";
_i = 0;
_str = "";
// only strings of even length are split into byte pairs
if ((double)(_hexstring.length()/(double)2)==anywheresoftware.b4a.keywords.Common.Round(_hexstring.length()/(double)2)) { 
_str = "";
{
final int step3 = 2;
final int limit3 = (int) (_hexstring.length()-2);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_str = _str+_hexstring.substring(_i,(int) (_i+2))+" ";
 }
};
_str = _str.trim();
if (true) return _str;
 }else {
// An odd-length string is returned as it is.
if (true) return _hexstring;
 };
return "";
}
/**
 * Returns the current date and time as MM.dd.yyyy-HH:mm:ss. It changes the global DateTime date
 * and time formats, which also affects later DateTime.Date and Time calls.
 */
public static String  _datetimestamp() throws Exception{
String _d = "";
String _t = "";
_d = "";
_t = "";
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("MM.dd.yyyy");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
_d = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_t = anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
if (true) return _d+"-"+_t;
return "";
}
/**
 * Builds the match pattern from setting sRule<key>, a comma-separated list whose tokens before one
 * containing "=>" describe the match. A token starting with "t<", in any case, adds the character
 * codes between "t<" and the first ">". A token containing "?" adds one wildcard, and other tokens
 * add nothing. Example: "t<AB>,?,=>,$2,41" gives [65, 66, "?"]; a blank setting gives an empty
 * list.
 */
public static anywheresoftware.b4a.objects.collections.List  _getpattern(int _key) throws Exception{
String _j = "";
String _rl = "";
anywheresoftware.b4a.objects.collections.List _rulelist = null;
int _i = 0;
int _i2 = 0;
_j = "";
_rl = "";
_rulelist = new anywheresoftware.b4a.objects.collections.List();
_i = 0;
_i2 = 0;
_rulelist.Initialize();
_rl = BA.ObjectToString(_settings.GetDefault((Object)("sRule"+anywheresoftware.b4a.BA.NumberToString(_key)),(Object)("")));
if ((_rl.trim()).equals("")) { 
if (true) return _rulelist;};
anywheresoftware.b4a.objects.collections.List _tokens = _split(_rl,",");
{
final int step6 = 1;
final int limit6 = (int) (_tokens.getSize()-1);
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
_j = BA.ObjectToString(_tokens.Get(_i));
if (_j.toLowerCase().contains("=>")) { 
if (true) break;};
if (_j.toLowerCase().startsWith("t<")) { 
{
final int step13 = 1;
// The loop runs from index 2 to just before the first '>', so "t<>" adds nothing; without any '>'
// indexOf is -1 and nothing is added either.
final int limit13 = (int) (_j.indexOf(">")-1);
_i2 = (int) (2) ;
for (;(step13 > 0 && _i2 <= limit13) || (step13 < 0 && _i2 >= limit13) ;_i2 = ((int)(0 + _i2 + step13))  ) {
_rulelist.Add((Object)(anywheresoftware.b4a.keywords.Common.Asc(_j.charAt(_i2))));
 }
};
 }else if(_j.contains("?")) { 
_rulelist.Add((Object)("?"));
 };
 }
};
if (true) return _rulelist;
return null;
}
/**
 * Splits on each occurrence of separator and skips one character after each, so it expects a
 * one-character separator. Empty pieces between separators are kept, but a trailing empty piece is
 * not: "a,,b," gives ["a", "", "b"].
 */
public static anywheresoftware.b4a.objects.collections.List  _split(String _instr,String _separator) throws Exception{
anywheresoftware.b4a.objects.collections.List _result = null;
_result = new anywheresoftware.b4a.objects.collections.List();
_result.Initialize();
while (_instr.indexOf(_separator)!=-1) {
_result.Add((Object)(_instr.substring((int) (0),_instr.indexOf(_separator))));
_instr = _instr.substring((int) (_instr.indexOf(_separator)+1));
 }
;
if (_instr.length()>0) { 
_result.Add((Object)(_instr));};
if (true) return _result;
return null;
}
/**
 * Reads the same sRule<key> setting and returns the replacement tokens after "=>" as strings for
 * _convertdata. "t<..>" text becomes one hex string per character; "$n" tokens and two-character
 * tokens are kept as they are, and others are dropped. For "t<AB>,?,=>,$2,41" the result is ["$2",
 * "41"], and "=>,t<AB>" gives ["41", "42"].
 */
public static anywheresoftware.b4a.objects.collections.List  _getreplacement(int _key) throws Exception{
String _j = "";
String _rl = "";
anywheresoftware.b4a.objects.collections.List _rulelist = null;
int _i = 0;
int _i2 = 0;
_j = "";
_rl = "";
_rulelist = new anywheresoftware.b4a.objects.collections.List();
_i = 0;
_i2 = 0;
_rulelist.Initialize();
_rl = BA.ObjectToString(_settings.GetDefault((Object)("sRule"+anywheresoftware.b4a.BA.NumberToString(_key)),(Object)("")));
if ((_rl.trim()).equals("")) { 
if (true) return _rulelist;};
anywheresoftware.b4a.objects.collections.List _tokens = _split(_rl,",");
{
final int step6 = 1;
final int limit6 = (int) (_tokens.getSize()-1);
// Here "=>" must be a token of its own; if none exists, IndexOf gives -1 and the scan starts at
// token 0.
_i = (int) (_tokens.IndexOf((Object)("=>"))+1) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
_j = BA.ObjectToString(_tokens.Get(_i));
if (_j.toLowerCase().startsWith("t<")) { 
{
final int step12 = 1;
final int limit12 = (int) (_j.indexOf(">")-1);
_i2 = (int) (2) ;
for (;(step12 > 0 && _i2 <= limit12) || (step12 < 0 && _i2 >= limit12) ;_i2 = ((int)(0 + _i2 + step12))  ) {
// Each character code becomes a hex string, so 'A' becomes "41" and _hextobyte later turns it back
// into a byte.
_rulelist.Add((Object)(anywheresoftware.b4a.keywords.Common.Bit.ToHexString(anywheresoftware.b4a.keywords.Common.Asc(_j.charAt(_i2)))));
 }
};
 }else if(_j.contains("$") || _j.length()==2) { 
_rulelist.Add((Object)(_j));
 };
 }
};
if (true) return _rulelist;
return null;
}
/**
 * Returns the current time as HH:mm:ss and also sets the global time format.
 */
public static String  _timestamp() throws Exception{
String _t = "";
_t = "";
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
_t = anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
if (true) return _t;
return "";
}
/**
 * Converts exactly two hex digits to one byte, so "FF" gives -1 as a signed byte; any other length
 * gives 0.
 */
public static byte  _hextobyte(String _value) throws Exception{
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
byte[] _b = null;
if (_value.length()!=2) { 
if (true) return (byte) (0);};
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_b = new byte[(int) (1)];
;
_b = _bc.HexToBytes(_value);
if (true) return _b[(int) (0)];
return (byte) 0;
}
/**
 * Dispatches clicks on tagged menu items by the tag of the event sender.
 */
public static String  _menubar1_action() throws Exception{
anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _m = null;
anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _x = null;
try {
_m = new anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper();
_m = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(anywheresoftware.b4a.keywords.Common.Sender(ba)));
// The cast to a check item comes after _m is set, so for a plain item the failing cast is caught
// and _m still holds the clicked item.
_x = (MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem)(anywheresoftware.b4a.keywords.Common.Sender(ba)));
 } 
       catch (Exception e) {
			ba.setLastException(e);
if (_debuglog) { 
anywheresoftware.b4a.keywords.Common.Log("Exit");};
 };
switch (BA.switchObjectToInt(_m.getTag(),(Object)("mnuExit"),(Object)("mnuContent"),(Object)("mnuAbout"),(Object)("mnuRTS"),(Object)("mnuDTR"),(Object)("mnuLog"))) {
case 0: {
// Logging stops and the log is flushed and closed before the form closes.
_logging = anywheresoftware.b4a.keywords.Common.False;
if (_logwriter.IsInitialized()) { 
_logwriter.Flush();
_logwriter.Close();};
_mainform.Close();
 break; }
case 1: {
// Opens the help document with the system's default handler.
_jfx.ShowExternalDocument("https://docs.example/catconv/doc01/index.html");
 break; }
case 2: {
_mnuhelpabout_action();
 break; }
case 3: {
// The check item's current selection is read through _menuitems and passed on, so the state after
// the click is what gets saved.
_mnurts_selectedchange(((MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem)(_menuitems.Get((Object)("mnuRTS"))))).getSelected());
 break; }
case 4: {
_mnudtr_selectedchange(((MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem)(_menuitems.Get((Object)("mnuDTR"))))).getSelected());
 break; }
case 5: {
_mnulog_selectedchange(((MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem)(_menuitems.Get((Object)("mnuLog"))))).getSelected());
 break; }
}
;
return "";
}
/**
 * Stores the DTR choice and saves it; the line is only set when the radio port is next opened in
 * btnStart.
 */
public static String  _mnudtr_selectedchange(boolean _selected) throws Exception{
if (_selected) { 
_dtrpower = anywheresoftware.b4a.keywords.Common.True;}
else {
_dtrpower = anywheresoftware.b4a.keywords.Common.False;};
_settings.Put((Object)("bDTRpower"),(Object)(_dtrpower));
_savesettings();
return "";
}
public static String  _mnuhelpabout_action() throws Exception{
_msgbox.setDialogType("INFO");
_msgbox.Show(_title+""+_version+"",_title);
return "";
}
/**
 * Turning logging on opens a new file in the application folder for appending, named from the date
 * and time with colons removed, as log_MM.dd.yyyy-HHmmss.txt, then asks for hex or text output.
 * Turning it off flushes and closes the writer.
 */
public static String  _mnulog_selectedchange(boolean _selected) throws Exception{
int _r = 0;
_r = 0;
if (_selected) { 
_logging = anywheresoftware.b4a.keywords.Common.True;
_logfilename = "log_"+_datetimestamp().replace(":","")+".txt";
_logwriter.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirApp(),_logfilename,anywheresoftware.b4a.keywords.Common.True).getObject());
_msgbox.setDialogType("QUESTION");
_r = _msgbox.Show2("Do you want Hex logging?","CATconv","YES","CANCEL","NO");
// dialog results: -3 cancel, -1 positive, -2 negative
switch (_r) {
case -3: {
// Cancel undoes the start: logging stops, the file is closed and the menu check is cleared.
_logging = anywheresoftware.b4a.keywords.Common.False;
_logwriter.Close();
((MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem)(_menuitems.Get((Object)("mnuLog"))))).setSelected(anywheresoftware.b4a.keywords.Common.False);
_hexlogging = anywheresoftware.b4a.keywords.Common.False;
 break; }
case -1: {
_hexlogging = anywheresoftware.b4a.keywords.Common.True;
 break; }
case -2: {
_hexlogging = anywheresoftware.b4a.keywords.Common.False;
 break; }
}
;
 }else {
_logging = anywheresoftware.b4a.keywords.Common.False;
if (_logwriter.IsInitialized()) { 
_logwriter.Flush();
_logwriter.Close();};
 };
return "";
}
/**
 * Stores the RTS choice and saves it; the line is only set when the radio port is next opened in
 * btnStart.
 */
public static String  _mnurts_selectedchange(boolean _selected) throws Exception{
if (_selected) { 
_rtspower = anywheresoftware.b4a.keywords.Common.True;}
else {
_rtspower = anywheresoftware.b4a.keywords.Common.False;};
_settings.Put((Object)("bRTSpower"),(Object)(_rtspower));
_savesettings();
return "";
}
public static String  _msg_invalidcom() throws Exception{
_msgbox.setDialogType("ERROR");
_msgbox.Show("Invalid COM port",_title);
return "";
}
private static boolean processGlobalsRun;
/**
 * Runs _process_globals only on the first call; checked exceptions are rethrown unchecked so the
 * catch in start handles them.
 */
public static void initializeProcessGlobals() {
                if (processGlobalsRun == false) {
                    processGlobalsRun = true;
             try {
                main._process_globals();
             }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
                }
        }
	/**
	 * Creates the shared wrappers and resets fields; _appstart relies on these objects existing,
	 * and some still need Initialize before use, such as _settings when no file exists.
	 */
	public static String  _process_globals() throws Exception{
_title = "";
_version = decode(new byte[]{},(int) (693626));
_jfx = new anywheresoftware.b4j.objects.JFX();
_mainform = new anywheresoftware.b4j.objects.Form();
_settings = new anywheresoftware.b4a.objects.collections.Map();
_menuitems = new anywheresoftware.b4a.objects.collections.Map();
_toast = new anywheresoftware.giuseppe.salvi.toast.ToastMessageShowWrapper();
_baudrate = "";
_bridgecom = "";
_radiocom = "";
_autostart = anywheresoftware.b4a.keywords.Common.False;
_baudrates = new int[(int) (0)];
;
// Rates offered in the baud combo box, in this order.
_baudrates = new int[]{(int) (4800),(int) (9600),(int) (14400),(int) (19200),(int) (38400)};
_radio1 = "";
_radio2 = "";
_msgbox = new anywheresoftware.b4a.agraham.jmsgboxes.Msgboxes();
_cmbbridgecom = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_cmbradiocom = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_cmbbaudrate = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_chkautostart = new anywheresoftware.b4j.objects.CheckboxWrapper();
_bridgeserial = new anywheresoftware.b4j.serial.Serial();
_radioserial = new anywheresoftware.b4j.serial.Serial();
_ports = new anywheresoftware.b4a.objects.collections.List();
_rtspower = anywheresoftware.b4a.keywords.Common.False;
_dtrpower = anywheresoftware.b4a.keywords.Common.False;
_menubar1 = new anywheresoftware.b4j.objects.MenuItemWrapper.MenuBarWrapper();
_bridgestreams = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_radiostreams = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_rulelists = new anywheresoftware.b4a.objects.collections.List[(int) (0)];
{
int d0 = _rulelists.length;
for (int i0 = 0;i0 < d0;i0++) {
_rulelists[i0] = new anywheresoftware.b4a.objects.collections.List();
}
}
;
_debuglog = anywheresoftware.b4a.keywords.Common.False;
_logging = anywheresoftware.b4a.keywords.Common.False;
_logfilename = "";
_logwriter = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
_hexlogging = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Rewrites the whole settings map to catconv.cfg in the application folder; each setting change
 * calls it.
 */
public static String  _savesettings() throws Exception{
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"catconv.cfg",_settings);
return "";
}
private static byte[][]keys=null;
// XORs the data in place with the package name, a second key and the bytes of a number derived from key
public static String decode(final byte[] data0, final int key) throws Exception{
// All the work happens in the anonymous Runnable's initializer when it is constructed; its run
// method is empty.
new Runnable() {
{
	int key1= key/7+301993;
// The first two keys are built once and cached in the static keys array; the third is rebuilt from
// key on every call.
if (keys==null) {
keys=new byte[3][];
keys [0]=BA.packageName.getBytes("UTF8");
keys [1]="".getBytes("UTF8");
}

// Splits key1 into four bytes, most significant first.
keys[2]=new byte[]{(byte) (key1>>>24),(byte) (key1>>>16),(byte) (key1>>>8),(byte) (key1)};
try {
for (int i=0;i<3;i++) {
// Each data byte is XORed with the key byte at its index modulo that key's length, so shorter keys
// repeat; the three passes apply in turn to the same array.
for (int j=0;j<data0.length;j++) {
data0[j]=(byte) (data0[j]^keys[i][j%(keys[i].length)]);
}
}
} catch (Exception e) {
throw new RuntimeException(e);
}
}
public void run() {
}
};
// data0 is changed in place, so after the call the caller's array no longer holds its original
// bytes.
return new String(data0,"UTF8");}}
