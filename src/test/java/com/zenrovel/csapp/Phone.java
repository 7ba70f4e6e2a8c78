package com.zenrovel.csapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.thread.ThreadUtil;
import com.zenrovel.csapp.stubserver.StubServer;

/**
 * 호스트(폰)의 몫: 런처 인텐트로 앱을 띄우고, 앱이 여는 화면을 차례로 띄우며,
 * 닫힌 화면은 치우고, 화면마다 이름을 출력하고 target/screens/ 에 그림을 남긴다.
 * 시간은 실제로 흐르게 하면서 메인 루퍼를 같은 만큼 돌린다.
 */
public class Phone {

	/** 화면마다 그림을 남길지 (시작 명령은 남긴다; 그림은 GraphicsMode NATIVE 에서만 제대로 그려진다). */
	public static boolean pictures = false;

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private int shotNo = 0;

	public final PCApplication app = (PCApplication) RuntimeEnvironment.getApplication();

	/** 매니페스트의 런처 인텐트로 앱을 시작한다. */
	public static Phone launch() {
		Phone phone = new Phone();
		Intent launch = phone.app.getPackageManager().getLaunchIntentForPackage(phone.app.getPackageName());
		phone.open(launch);
		return phone;
	}

	/**
	 * 대역 서버를 처음 상태로 띄우고, 그 고객번호의 고객을 서버와 앱에 가입된 상태로 둔다
	 * (가입 화면을 거친 것과 같이 CitizenVO 에 저장). 가입한 사용자 id 를 돌려준다.
	 */
	public static String registered(String caNo) {
		StubServer server = StubServer.start();
		server.reset();
		String userId = server.registerCustomer(caNo, "");
		((PCApplication) RuntimeEnvironment.getApplication()).getCitizenInfo().setAndWritePropertiesUserId(userId, "", caNo);
		return userId;
	}

	/** 마지막으로 뜬 알림 창의 문구 (없으면 null). */
	public static String lastDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** 인텐트의 화면을 띄운다. 앞 화면은 뒤로 간다. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			stack.add(c);
			System.out.println("screen: " + cls.getSimpleName());
			shot(cls.getSimpleName());
			return (T) c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 지금 보이는 화면. */
	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** 폰이 돌아가게 둔다: 앱이 연 화면을 띄우고 끝난 화면을 치우며, 조건이 맞을 때까지(최대 seconds초). */
	public boolean runUntil(BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** 정해진 화면이 보일 때까지 돌린다. */
	public <T extends Activity> T runUntilScreen(Class<T> cls, int seconds) {
		runUntil(() -> cls.isInstance(current()), seconds);
		return cls.isInstance(current()) ? cls.cast(current()) : null;
	}

	/** 정해진 시간 동안 돌린다. */
	public void run(int millis) {
		long end = System.currentTimeMillis() + millis;
		runUntil(() -> System.currentTimeMillis() >= end, millis / 1000 + 2);
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		Application application = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(application).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(application.getPackageName())) {
				open(next);
			} else {
				System.out.println("other app: " + next);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean top = i == stack.size() - 1;
				stack.remove(i);
				c.pause().stop().destroy();
				if (top && !stack.isEmpty()) {
					stack.get(stack.size() - 1).start().resume();
					System.out.println("screen: " + current().getClass().getSimpleName());
				}
			}
		}
	}

	/** 지금 화면을 target/screens/NN-name.png 로 남긴다. */
	public void shot(String name) {
		Activity activity = current();
		if (activity == null || !pictures) {
			return;
		}
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shotNo, name)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 앱의 스레드를 멈추고 화면을 닫는다 (다음 테스트에 남지 않도록). */
	public void close() {
		new ThreadUtil(app).allThreadStop(0);
		new ThreadUtil(app).startStopBootReloginThread(false);
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// 이미 닫힌 화면
			}
		}
		stack.clear();
	}
}
