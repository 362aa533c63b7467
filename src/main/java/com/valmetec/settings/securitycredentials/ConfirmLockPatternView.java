package com.valmetec.settings.securitycredentials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.valmetec.settings.CommonAppTheme;

import net.valmetec.SecureCallAndSMSPro.CallLogActivity;
import net.valmetec.SecureCallAndSMSPro.LoginActivity;
import net.valmetec.SecureCallAndSMSPro.MainFeatureActivity;
import net.valmetec.SecureCallAndSMSPro.MessageSendActivity;
import net.valmetec.SecureCallAndSMSPro.MessagesActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/**
 * A 3x3 grid of dots the user draws a pattern on by touch. A pattern is the string of the dots it
 * passes, in order, numbered 1-9 row by row (e.g. "1235"). In practice mode the drawn pattern is
 * checked against SecurityCredentialsCommon.PatternPassword: a wrong one says so and is cleared; the
 * right one goes to the listener or, with none (the login screens), logs in as LoginActivity does.
 * Otherwise every drawn pattern goes to the listener (setting a new pattern).
 */
public class ConfirmLockPatternView extends View {

	public interface OnPatternListener {
		void OnPatternEntered(String pattern);
	}

	private final StringBuilder pattern = new StringBuilder();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean practiceMode = false;
	private boolean drawing = false;
	private float touchX, touchY;
	private OnPatternListener listener;

	public ConfirmLockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.parseColor(CommonAppTheme.DrawPatternChangingTextClor));
		linePaint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setPracticeMode(boolean practiceMode) {
		this.practiceMode = practiceMode;
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void ClearPattern() {
		pattern.setLength(0);
		invalidate();
	}

	/** The check rule: the dots drawn, in order, must be the stored pattern. */
	public static boolean IsPatternRight(String drawn) {
		return drawn.length() > 0 && drawn.equals(SecurityCredentialsCommon.PatternPassword);
	}

	private float CellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float CenterX(int dot) {
		return (getWidth() - 3 * CellSize()) / 2 + ((dot - 1) % 3 + 0.5f) * CellSize();
	}

	private float CenterY(int dot) {
		return (getHeight() - 3 * CellSize()) / 2 + ((dot - 1) / 3 + 0.5f) * CellSize();
	}

	private boolean IsDrawn(int dot) {
		return pattern.indexOf(String.valueOf(dot)) >= 0;
	}

	// Adds the dot under (x, y), and first the dot a straight line from the last one jumps over.
	private void AddDotAt(float x, float y) {
		for (int dot = 1; dot <= 9; dot++) {
			if (!IsDrawn(dot) && Math.hypot(x - CenterX(dot), y - CenterY(dot)) < CellSize() / 3) {
				if (pattern.length() > 0) {
					int last = pattern.charAt(pattern.length() - 1) - '0';
					if ((last + dot) % 2 == 0 && !IsDrawn((last + dot) / 2)
							&& ((last - 1) % 3 + (dot - 1) % 3) % 2 == 0)
						pattern.append((last + dot) / 2);
				}
				pattern.append(dot);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pattern.setLength(0);
			drawing = true;
			// falls through: the first touch may already be on a dot
		case MotionEvent.ACTION_MOVE:
			for (int h = 0; h < event.getHistorySize(); h++)
				AddDotAt(event.getHistoricalX(h), event.getHistoricalY(h));
			AddDotAt(event.getX(), event.getY());
			touchX = event.getX();
			touchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (pattern.length() > 0)
				PatternDone(pattern.toString());
			break;
		}
		invalidate();
		return true;
	}

	private void PatternDone(String drawn) {
		if (!practiceMode || IsPatternRight(drawn)) {
			if (listener != null)
				listener.OnPatternEntered(drawn);
			else
				LogIn();
		} else {
			if (listener == null) {
				LoginActivity.wrongPassword = drawn;
				LoginActivity.HackAttempt();
			}
			pattern.setLength(0);
			Toast.makeText(getContext(), R.string.lbl_Pattern_doesnt_match, Toast.LENGTH_SHORT).show();
		}
	}

	// Where LoginActivity goes after a right password, with the notification flags it leaves in Common.
	private void LogIn() {
		Activity activity = (Activity) getContext();
		Intent intent;
		Common.loginCount++;
		if (Common.is_Message_Notification) {
			Common.is_Message_Notification = false;
			intent = new Intent(activity, MessagesActivity.class);
		} else if (Common.is_Call_Notification) {
			Common.is_Call_Notification = false;
			Common.CallLogActionTabIndex = 3;
			intent = new Intent(activity, CallLogActivity.class);
		} else if (Common.is_Phone_App_Message_Sent) {
			Common.is_Phone_App_Message_Sent = false;
			intent = new Intent(activity, MessageSendActivity.class);
			intent.putExtra("is_In_App_Message_Sent_key", true);
		} else if (Common.IsAppDeactive && Common.CurrentActivity != null) {
			intent = new Intent(activity, Common.CurrentActivity.getClass());
		} else {
			intent = new Intent(activity, MainFeatureActivity.class);
		}
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 1; i < pattern.length(); i++) {
			int from = pattern.charAt(i - 1) - '0', to = pattern.charAt(i) - '0';
			canvas.drawLine(CenterX(from), CenterY(from), CenterX(to), CenterY(to), linePaint);
		}
		if (drawing && pattern.length() > 0) {
			int last = pattern.charAt(pattern.length() - 1) - '0';
			canvas.drawLine(CenterX(last), CenterY(last), touchX, touchY, linePaint);
		}
		for (int dot = 1; dot <= 9; dot++) {
			dotPaint.setColor(Color.parseColor(IsDrawn(dot) ? CommonAppTheme.list_login_option_text_click_green
					: CommonAppTheme.SetPasswordOrPinBottombtns_textcolor));
			canvas.drawCircle(CenterX(dot), CenterY(dot), CellSize() / (IsDrawn(dot) ? 6 : 10), dotPaint);
		}
	}
}
