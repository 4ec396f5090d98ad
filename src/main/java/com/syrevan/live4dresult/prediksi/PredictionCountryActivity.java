/*
 * Runs a number-prediction screen for one country, picked by the country_name intent extra. The
 * user types a number of at least four digits; once it is accepted the field is disabled and
 * tapping the settings image calls getResult. getResult starts a spin animation and a 100 ms timer
 * that flickers random digits. In the same call it derives a four-digit result and the AS, KOP,
 * dragon, macau, free and 2D texts from the entered number, using getNextNumber and
 * getNext2DNumber with the shared currentPosition cursor. The texts wait in fields until the
 * animation ends, then fill the views and the share menu item's text. The screen also shows a
 * country-specific image ad read from a JSON response, and a native ad template.
 */
package com.syrevan.live4dresult.prediksi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PredictionCountryActivity extends BaseNavigationActivity {

	EditText lastNumberField;
	/**
	 * Display views for each prediction section; only some of them are written by getResult, and
	 * the rest keep whatever text the layout gives them.
	 */
	TextView asNumber1View, asNumber2View, asNumber3View, asNumber4View,
			kopNumber1View, kopNumber2View, kopNumber3View, kopNumber4View,
			dragonNumber1View, dragonNumber2View, dragonNumber3View,
			macauNumber1View, macauNumber2View, freeNumber1View,
			freeNumber2View, freeNumber3View, freeNumber4View,
			_2dNumber1View, _2dNumber2View, _2dNumber3View, _2dNumber4View,
			_2dNumber5View, _2dNumber6View, _2dNumber7View, _2dNumber8View,
			_2dNumber9View, _2dNumber10View;
	TextView resultView;
	/**
	 * Spins during a prediction and is also the tap target that starts one, but only while
	 * settingsClickListener is attached.
	 */
	ImageView settings;

	/**
	 * Chooses both the ad endpoint in onCreate and the divisor used for the first result digit in
	 * getResult.
	 */
	String countryName = "";
	
	/**
	 * Read position in the digit array for getNextNumber, which advances it by one per call; it
	 * must be reset to 0 before each new group of digits.
	 */
	int currentPosition = 0;
	/**
	 * The derived four-digit prediction, shown when the spin ends and put in the share text.
	 */
	int resultNumber = 0;
	/**
	 * Counts animation repeats so that the last rotation can switch to a slowing interpolator.
	 */
	int totalAnimationRepeat = 0;
	/**
	 * The number parsed from the entry field; every prediction is derived from it.
	 */
	int lastNumber = 0;
	/**
	 * Drives the flickering placeholder digits; cancelled when the animation ends or the activity
	 * is destroyed.
	 */
	Timer timer;
	
	/**
	 * Filled by getResult and applied to the views only in onAnimationEnd, so the new values stay
	 * hidden until the spin stops.
	 */
	String asNumber1Text, asNumber2Text, asNumber3Text, asNumber4Text, kopNumber1Text, kopNumber2Text, kopNumber3Text, kopNumber4Text;
	String dragonNumber1Text, dragonNumber2Text, dragonNumber3Text;
	String _2dNumber1Text, _2dNumber2Text, _2dNumber3Text, _2dNumber4Text, _2dNumber5Text;
	String _2dNumber6Text, _2dNumber7Text, _2dNumber8Text, _2dNumber9Text, _2dNumber10Text;
	String macauNumber1Text, macauNumber2Text;
	String freeNumber1Text, freeNumber2Text, freeNumber3Text, freeNumber4Text;
	
	/**
	 * Kept from onCreateOptionsMenu because getResult and onAnimationEnd toggle the share item
	 * through it.
	 */
	Menu menu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCurrentActivity("PredictionCountryActivity");
		setContentView(R.layout.activity_prediction_country);
		countryName = getIntent().getStringExtra("country_name");

		// Set the action bar
		setTitle(R.string.prediction_machine);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				ContextCompat.getDrawable(this, R.drawable.toolbar_bg_03));

		lastNumberField = findViewById(R.id.last_number);
		// AS
		asNumber1View = findViewById(R.id.as_numbers_1);
		asNumber2View = findViewById(R.id.as_numbers_2);
		asNumber3View = findViewById(R.id.as_numbers_3);
		asNumber4View = findViewById(R.id.as_numbers_4);

		// KOP
		kopNumber1View = findViewById(R.id.kop_numbers_1);
		kopNumber2View = findViewById(R.id.kop_numbers_2);
		kopNumber3View = findViewById(R.id.kop_numbers_3);
		kopNumber4View = findViewById(R.id.kop_numbers_4);

		// DRAGON
		dragonNumber1View = findViewById(R.id.dragon_numbers_1);
		dragonNumber2View = findViewById(R.id.dragon_numbers_2);
		dragonNumber3View = findViewById(R.id.dragon_numbers_3);

		// MACAU
		macauNumber1View = findViewById(R.id.macau_numbers_1);
		macauNumber2View = findViewById(R.id.macau_numbers_2);

		// FREE
		freeNumber1View = findViewById(R.id.free_numbers_1);
		freeNumber2View = findViewById(R.id.free_numbers_2);
		freeNumber3View = findViewById(R.id.free_numbers_3);
		freeNumber4View = findViewById(R.id.free_numbers_4);

		// 2D
		_2dNumber1View = findViewById(R.id._2d_numbers_1);
		_2dNumber2View = findViewById(R.id._2d_numbers_2);
		_2dNumber3View = findViewById(R.id._2d_numbers_3);
		_2dNumber4View = findViewById(R.id._2d_numbers_4);
		_2dNumber5View = findViewById(R.id._2d_numbers_5);
		_2dNumber6View = findViewById(R.id._2d_numbers_6);
		_2dNumber7View = findViewById(R.id._2d_numbers_7);
		_2dNumber8View = findViewById(R.id._2d_numbers_8);
		_2dNumber9View = findViewById(R.id._2d_numbers_9);
		_2dNumber10View = findViewById(R.id._2d_numbers_10);

		resultView = findViewById(R.id.result);

		settings = findViewById(R.id.settings);

		lastNumberField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {
				String lastFourDigits = lastNumberField.getText().toString()
						.trim();

				// Fires once the field holds four or more characters. Clearing the field below
				// triggers this callback again with empty text, which fails the check and so does
				// nothing.
				if (lastFourDigits.length() >= 4) {
					lastNumber = Integer.parseInt(lastFourDigits);
					lastNumberField.setHint(R.string.text15);
					lastNumberField.setEnabled(false);
					lastNumberField.setText("");
					resultView.setText(lastNumber + "");
					// The settings image only becomes a trigger after a full entry; the timer
					// detaches it again during a spin.
					settings.setOnClickListener(settingsClickListener);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		String api = "";
		
		// Each of the four known country names maps to its own ad endpoint.
		if (countryName.equals("cambodia"))
			api = "https://ads.example/api/getIklan/62";
			
		else if (countryName.equals("china"))
			api = "https://ads.example/api/getIklan/63";
			
		else if (countryName.equals("japan"))
			api = "https://ads.example/api/getIklan/64";
			
		else if (countryName.equals("taiwan"))
			api = "https://ads.example/api/getIklan/65";
			
		get(new BaseActivity.Listener() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The image address and click-through link come from the "gambar" and "url"
					// keys, trimmed.
					final String imageUrl = getString(jsonObject, "gambar", "").trim();
					final String url = getString(jsonObject, "url", "").trim();
					final ImageView imageView = findViewById(R.id.custom_ad);
					imageView.setClickable(true);
					DrawableTypeRequest<Uri> requestBuilder = Glide
							.with(getApplicationContext())
							.load(Uri.parse(imageUrl));

					// The suffix test is case-sensitive, so an address ending in ".GIF" loads as a
					// still image.
					if (imageUrl.endsWith(".gif"))
						requestBuilder.asGif().into(imageView);
					
					else
						requestBuilder.into(imageView);

					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// With no link the image stays clickable, but a tap does nothing.
							if (url.isEmpty())
								return;
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							startActivity(intent);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, api);
		
		TemplateView template = findViewById(R.id.ad);
		Util.loadNativeAds(this, template);
	}

	private View.OnClickListener settingsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			getResult();
		}
	};

	/**
	 * Starts the spin and, in the same synchronous pass, computes every prediction text. The
	 * animation callbacks run on the UI thread only after this method returns, so the fields are
	 * ready by the time onAnimationEnd applies them.
	 */
	public void getResult() {
		
		// Hidden while spinning and shown again in onAnimationEnd. The menu field must already be
		// set by onCreateOptionsMenu, or this call fails.
		menu.findItem(R.id.share).setVisible(false);
		
		totalAnimationRepeat = 0;
		
		timer = new Timer();
		// Ticks every 100 ms until onAnimationEnd or onDestroy cancels the timer, so the result
		// view flickers for the whole spin.
		timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// nextInt(9) gives 0 to 8, so the flickering placeholder never shows a 9.
						int num1 = new Random().nextInt(9);
						int num2 = new Random().nextInt(9);
						int num3 = new Random().nextInt(9);
						int num4 = new Random().nextInt(9);
						
						resultView.setText("" + num1 + num2 + num3 + num4);
						
						// Detaching on every tick keeps taps from starting a second spin. The
						// listener stays off until the text watcher accepts another four-digit
						// entry.
						settings.setOnClickListener(null);
					}
				});
			}
		}, 0, 100);

		// Reset its original values
		dragonNumber1View.setText("X");
		dragonNumber2View.setText("X");
		dragonNumber3View.setText("X");
		
		// Only the first AS slot and the second KOP slot are reset, because those are the only AS
		// and KOP views this method writes.
		asNumber1View.setText("X");
		kopNumber2View.setText("X");
		
		freeNumber1View.setText("X");
		freeNumber2View.setText("X");
		freeNumber3View.setText("X");
		freeNumber4View.setText("X");
		
		macauNumber1View.setText("X");
		macauNumber2View.setText("X");
		
		_2dNumber1View.setText("X");
		_2dNumber2View.setText("X");
		_2dNumber3View.setText("X");
		_2dNumber4View.setText("X");
		_2dNumber5View.setText("X");
		_2dNumber6View.setText("X");
		_2dNumber7View.setText("X");
		_2dNumber8View.setText("X");
		_2dNumber9View.setText("X");
		_2dNumber10View.setText("X");

		// Re-enabling the field lets the next number be typed; the text watcher then re-arms the
		// settings tap.
		lastNumberField.setEnabled(true);
		lastNumberField.setHint(R.string.text8);

		// Rotates about the image's centre. 500 ms per turn with 3 repeats gives 4 turns, 2
		// seconds in all.
		final RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setDuration(500);
		rotate.setRepeatCount(3);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				PredictionCountryActivity.this.log("CURRENT REPEAT: "
						+ totalAnimationRepeat);
				// onAnimationRepeat fires three times, with the counter at 0, 1 and 2. On the
				// third, the final turn switches to a slowing interpolator.
				if (totalAnimationRepeat == 2) {
					rotate.setInterpolator(new DecelerateInterpolator());
				}
				totalAnimationRepeat++;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Shows the real result in place of the flicker and copies each computed text into
				// its view.
				menu.findItem(R.id.share).setVisible(true);
				
				resultView.setText(resultNumber + "");
				
				try {
					timer.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				dragonNumber1View.setText(dragonNumber1Text);
				dragonNumber2View.setText(dragonNumber2Text);
				dragonNumber3View.setText(dragonNumber3Text);
				
				asNumber1View.setText(asNumber1Text);
				kopNumber2View.setText(kopNumber2Text);
				
				freeNumber1View.setText(freeNumber1Text);
				freeNumber2View.setText(freeNumber2Text);
				freeNumber3View.setText(freeNumber3Text);
				freeNumber4View.setText(freeNumber4Text);
				
				macauNumber1View.setText(macauNumber1Text);
				macauNumber2View.setText(macauNumber2Text);
				
				_2dNumber1View.setText(_2dNumber1Text);
				_2dNumber2View.setText(_2dNumber2Text);
				_2dNumber3View.setText(_2dNumber3Text);
				_2dNumber4View.setText(_2dNumber4Text);
				_2dNumber5View.setText(_2dNumber5Text);
				_2dNumber6View.setText(_2dNumber6Text);
				_2dNumber7View.setText(_2dNumber7Text);
				_2dNumber8View.setText(_2dNumber8Text);
				_2dNumber9View.setText(_2dNumber9Text);
				_2dNumber10View.setText(_2dNumber10Text);

				lastNumberField.setEnabled(true);
				lastNumberField.setHint(R.string.text8);
			}
		});
		settings.startAnimation(rotate);

		// Get first value
		String firstValue = "";
		
		// Example for cambodia with lastNumber 1234: 1234*3 = 3702, and 3702/5 = 740 in integer
		// division, so firstValue is "740". Any other country name gives "0".
		if (countryName.equals("cambodia"))
			firstValue += (lastNumber * 3) / 5;
			
		else if (countryName.equals("china"))
			firstValue += (lastNumber * 3) / 6;
			
		else if (countryName.equals("japan"))
			firstValue += (lastNumber * 3) / 7;
			
		else if (countryName.equals("taiwan"))
			firstValue += (lastNumber * 3) / 8;

		else
			firstValue += 0;

		// If this value is more than 1 digit? Take first digit only
		String match = firstValue;
		// From "740" only "7" is kept, so the result always starts with a single digit derived
		// from the entry.
		if (firstValue.length() > 1)
			match = "" + firstValue.charAt(0);

		// Fill up to 4 digits with random digits
		int loopSize = 4 - match.length();
		currentPosition = 0;
		// With one leading digit this runs three times. Each pick is in 1 to 9 and is given the
		// digits already taken, so a 0 can only appear as the first digit.
		for (int i = 0; i < loopSize; i++) {

			int[] array = new int[match.length()];
			for (int j = 0; j < array.length; j++)
				array[j] = Integer.parseInt("" + match.charAt(j));

			// Get the random number that is not in array
			int randomNumber = Util.getRandomNumber(1, 9, array);
			match += randomNumber;
		}
	
		// By this time, match is a 4 digit value
		char[] matchChars = match.toCharArray();
		// A leading zero is lost here: match "0123" parses to 123, so the displayed and shared
		// result can have fewer than four digits.
		try {
			resultNumber = Integer.parseInt(match);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getNextNumber advances currentPosition, so each group resets it in order to read again
		// from the first digit.
		currentPosition = 0;
		String result = "";
		result += getNextNumber(result, matchChars);
		result += getNextNumber(result, matchChars);

		currentPosition = 0;
		String callerNumber2d = "";
		callerNumber2d += getNextNumber(callerNumber2d, matchChars);
		callerNumber2d += getNextNumber(callerNumber2d, matchChars);

		currentPosition = 0;
		String callerNumber2d2 = "";
		callerNumber2d2 += getNextNumber(callerNumber2d2, matchChars);
		callerNumber2d2 += getNextNumber(callerNumber2d2, matchChars);

		log("FOLLOW NUMBERS CHARS: " + new String(matchChars));
		// Each value joins two digits in reverse order and adds an offset. For match "7123":
		// "17"+5=22, "27"+6=33, "37"+7=44, "21"+8=29, "31"+9=40. A sum such as "98"+9=107 has
		// three digits and is cut to "10" by the checks below.
		String _2dNumbers6 = "" + (Integer.parseInt("" + matchChars[1] + matchChars[0]) + 5);
		String _2dNumbers7 = "" + (Integer.parseInt("" + matchChars[2] + matchChars[0]) + 6);
		String _2dNumbers8 = "" + (Integer.parseInt("" + matchChars[3] + matchChars[0]) + 7);
		String _2dNumbers9 = "" + (Integer.parseInt("" + matchChars[2] + matchChars[1]) + 8);
		String _2dNumbers10 = "" + (Integer.parseInt("" + matchChars[3] + matchChars[1]) + 9);
		
		log("2D NUMBER 6: " + _2dNumbers6);
		log("2D NUMBER 7: " + _2dNumbers7);
		log("2D NUMBER 8: " + _2dNumbers8);
		log("2D NUMBER 9: " + _2dNumbers9);
		log("2D NUMBER 10: " + _2dNumbers10);
		
		// Extract to 2 digits only
		if (_2dNumbers6.length() > 2)
			_2dNumbers6 = _2dNumbers6.substring(0, 2);
		if (_2dNumbers7.length() > 2)
			_2dNumbers7 = _2dNumbers7.substring(0, 2);
		if (_2dNumbers8.length() > 2)
			_2dNumbers8 = _2dNumbers8.substring(0, 2);
		if (_2dNumbers9.length() > 2)
			_2dNumbers9 = _2dNumbers9.substring(0, 2);
		if (_2dNumbers10.length() > 2)
			_2dNumbers10 = _2dNumbers10.substring(0, 2);

		// Digits used for the DRAGON numbers
		currentPosition = 0;
		// These three digits feed the dragon texts: positions 0, 1 and 2 of match, with any
		// repeated digit swapped for a random one.
		String macau = "";
		macau += getNextNumber("", matchChars);
		macau += getNextNumber(macau, matchChars);
		macau += getNextNumber(macau, matchChars);

		currentPosition = 0;
		String kop = "";
		kop += getNextNumber("", matchChars);
		kop += getNextNumber(kop, matchChars);
		kop += getNextNumber(kop, matchChars);

		currentPosition = 0;
		String as = "";
		as += getNextNumber("", matchChars);
		as += getNextNumber(as, matchChars);
		as += getNextNumber(as, matchChars);

		// AS reveals only the first digit and KOP only the second; the other slots stay "X", in
		// the views and in the share text alike.
		asNumber1Text = "" + matchChars[0];
		asNumber2Text = "X";
		asNumber3Text = "X";
		asNumber4Text = "X";
		
		kopNumber1Text = "X";
		kopNumber2Text = "" + matchChars[1];
		kopNumber3Text = "X";
		kopNumber4Text = "X";
		
		// Taken from the macau string; "7123" gives 7, 1 and 2.
		dragonNumber1Text = "" + macau.charAt(0);
		dragonNumber2Text = "" + macau.charAt(1);
		dragonNumber3Text = "" + macau.charAt(2);
		
		// Uses the first two characters of lastNumber after parsing, padded to two digits. An entry
		// of "0012" becomes 12 and yields "10" and "21", and "0005" yields "00" and "51".
		_2dNumber1Text = String.format("%02d", lastNumber).charAt(0) + "0";
		_2dNumber2Text = String.format("%02d", lastNumber).charAt(0) + "2";
		_2dNumber3Text = String.format("%02d", lastNumber).charAt(0) + "4";
		_2dNumber4Text = String.format("%02d", lastNumber).charAt(0) + "6";
		_2dNumber5Text = String.format("%02d", lastNumber).charAt(0) + "8";
		_2dNumber6Text = String.format("%02d", lastNumber).charAt(1) + "1";
		_2dNumber7Text = String.format("%02d", lastNumber).charAt(1) + "3";
		_2dNumber8Text = String.format("%02d", lastNumber).charAt(1) + "5";
		_2dNumber9Text = String.format("%02d", lastNumber).charAt(1) + "7";
		_2dNumber10Text = String.format("%02d", lastNumber).charAt(1) + "9";
		
		// The calls must go in this order, because each one compares against the texts already
		// replaced before it. For lastNumber 1234 the first five ("10" to "18") stay as they are,
		// while "21" matches the reverse of "12" and becomes "01". That then reverses "10", so it
		// becomes "03".
		_2dNumber1Text = getNext2DNumber(0, _2dNumber1Text, true);
		_2dNumber2Text = getNext2DNumber(1, _2dNumber2Text, true);
		_2dNumber3Text = getNext2DNumber(2, _2dNumber3Text, true);
		_2dNumber4Text = getNext2DNumber(3, _2dNumber4Text, true);
		_2dNumber5Text = getNext2DNumber(4, _2dNumber5Text, true);
		_2dNumber6Text = getNext2DNumber(5, _2dNumber6Text, false);
		_2dNumber7Text = getNext2DNumber(6, _2dNumber7Text, false);
		_2dNumber8Text = getNext2DNumber(7, _2dNumber8Text, false);
		_2dNumber9Text = getNext2DNumber(8, _2dNumber9Text, false);
		_2dNumber10Text = getNext2DNumber(9, _2dNumber10Text, false);

		// The two macau digits are the first two of match, with a repeat replaced; "7123" gives 7
		// and 1.
		macauNumber1Text = ""  + result.charAt(0);
		macauNumber2Text = "" + result.charAt(1);

		// The first free digit repeats the result's first digit, and each later call is given
		// every free digit chosen before it.
		freeNumber1Text = "" + matchChars[0];
		freeNumber2Text = "" + Util.getRandomNumber(1, 9, Integer.parseInt(freeNumber1Text));
		freeNumber3Text = "" + Util.getRandomNumber(1, 9, Integer.parseInt(freeNumber1Text), Integer.parseInt(freeNumber2Text));
		freeNumber4Text = "" + Util.getRandomNumber(1, 9, Integer.parseInt(freeNumber1Text), Integer.parseInt(freeNumber2Text), Integer.parseInt(freeNumber3Text));
	}
	
	/**
	 * Checks a 2D text against the texts at lower indices. On a clash, meaning the same two digits
	 * in either order, it substitutes the next candidate and restarts the scan until no earlier
	 * text clashes. Even slots draw candidates "02", "04" and up; odd slots draw "01", "03" and
	 * up.
	 */
	private String getNext2DNumber(int index, String originalNumber, boolean evenNumber) {
		
		String[] numbers = new String[] { _2dNumber1Text, _2dNumber2Text, _2dNumber3Text, _2dNumber4Text,
				_2dNumber5Text, _2dNumber6Text, _2dNumber7Text, _2dNumber8Text, _2dNumber9Text, _2dNumber10Text };
		
		// Candidates advance by two, so even slots get only even numbers and odd slots only odd
		// ones.
		int startNumber = evenNumber ? 2 : 1;
		String currentNumber = originalNumber;
		for (int i = 0; i < 10; i++) {
			log("i = " + i);
			
			String number2d = numbers[i];
			log("2d number: " + number2d + ", current number: " + currentNumber);
			// Only entries before index are compared, so the first text is never changed.
			if (i != index && i < index)
				if (number2d != currentNumber)
					if ((number2d.charAt(0) == currentNumber.charAt(0) && number2d
							.charAt(1) == currentNumber.charAt(1))
							|| (number2d.charAt(0) == currentNumber.charAt(1) && number2d
									.charAt(1) == currentNumber.charAt(0))) {
						currentNumber = String.format("%02d", startNumber);
						log("Correct number: " + currentNumber);
						// Setting i to -1 makes the loop restart at 0, so a new candidate is
						// checked against every earlier entry again.
						startNumber += 2;
						// Restart the scan from the first number
						i = -1;
					}
		}
		
		log("RETURN NUMBER: " + currentNumber + ", ORIGINAL NUMBER: " + originalNumber);
		return currentNumber;
	}

	/**
	 * Method to return a next number for the result string
	 * 
	 * @param resultString digits already taken
	 * @param matchChars digits to pick from, read at the current position
	 * 
	 * @return the digit at the current position, or a random one if it is
	 *         already in the result string
	 */
	private int getNextNumber(String resultString, char[] matchChars) {

		// Callers reset the cursor and make at most three calls per group, so the index stays
		// within the four digits of match.
		char currentCharInPosition = matchChars[currentPosition++];
		// A digit already in resultString is replaced by a random number chosen with those taken
		// digits passed in.
		if (resultString.contains("" + currentCharInPosition)) {
			int[] array = new int[resultString.length()];
			for (int j = 0; j < array.length; j++)
				array[j] = Integer.parseInt("" + resultString.charAt(j));
			return Util.generateRandomNumber(array);

		} else
			return Integer.parseInt("" + currentCharInPosition);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is null if no prediction was ever started. Cancelling stops further ticks from
		// posting UI updates for this activity.
		if (timer != null)
			timer.cancel();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stored before inflating so getResult can find the share item later.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.prediction, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		int id = item.getItemId();
		if (id == android.R.id.home) {
			try {
				// Closes the PredictionActivity instance as well, so Up leaves both screens; the
				// try absorbs any failure there.
				PredictionActivity.instance.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();

		} else if (id == R.id.share) {
			// Builds a plain-text summary from the stored texts, so it reflects the last completed
			// getResult call.
			Intent intent = new Intent(Intent.ACTION_SEND);
			String body = "Prediction Machine\n\n" + 
							"4D Numbers : " + resultNumber + "\n" +
			
							"AS Numbers : " + asNumber1Text + asNumber2Text + asNumber3Text + asNumber4Text + "\n" + 
							"KOP Numbers : " + kopNumber1Text + kopNumber2Text + kopNumber3Text + kopNumber4Text + "\n" +
							"Dragon Numbers : " + dragonNumber1Text + dragonNumber2Text + dragonNumber3Text + "\n" +
							"Macau Numbers : " + macauNumber1Text + macauNumber2Text + "\n" +
							"Free Numbers : " + freeNumber1Text + freeNumber2Text + freeNumber3Text + freeNumber4Text + "\n" + 
							"2D BB Numbers : " + _2dNumber1Text + " " + _2dNumber2Text + " " + _2dNumber3Text + " " + _2dNumber4Text + " " + _2dNumber5Text + " " +
							_2dNumber6Text + " " + _2dNumber7Text + " " + _2dNumber8Text + " " + _2dNumber9Text + " " + _2dNumber10Text + "\n" +
							"\n* Live 4D Prediction! https://play.google.com/apps/" + getPackageName();
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.text24));
			intent.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(Intent.createChooser(intent, getResources()
					.getString(R.string.share_via)));

		} else if (id == R.id.settings)
			startActivity(new Intent(this, SettingsActivity.class));
			
		else if (id == R.id.menu)
			openDrawer();
			
		return false;
	}
}
