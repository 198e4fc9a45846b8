package air.com.am.Snake2013;

public class MainActivity extends org.haxe.nme.GameActivity {
	
}
