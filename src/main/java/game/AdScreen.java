package game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class AdScreen extends Screen {

    int state;
    int screenMode;
    private int dotCount;
    private Command leftCommand;
    private Command rightCommand;
    private boolean closed;
    private AdData ad;
    private Bitmap yesImage;
    private Bitmap noImage;
    //--------------------------------------------------------------------------
    // Main
    //--------------------------------------------------------------------------
    public AdScreen(int mode) {
        dotCount = 0;
        screenMode = 102;
        state = 1;
        yesImage = new Bitmap("/images/gui/yes.png");
        noImage = new Bitmap("/images/gui/no.png");
        GameMIDlet.instance.gameCanvas.setFullScreenMode(false);
        GameMIDlet.instance.gameCanvas.removeCommand(GameMIDlet.instance.gameCanvas.backCommand);
        GameMIDlet.instance.gameCanvas.setTitle(GameMIDlet.instance.getAppProperty("MIDlet-Name"));
        fetchAd();
    }
    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------
    public final void update() {
    }
    //--------------------------------------------------------------------------
    private void prepareAd(AdData data) {
        try {
            data.image = Bitmap.fromImage(AppUtil.loadImage(data.imgUrl));
            transformImage(data);
        } catch (Exception e) {
            System.out.println("993ndk:" + e);
        }
        if (data.isFlipButtons.equals("true")) {
            rightCommand = new Command(data.skipText, Command.BACK, 1);
            GameMIDlet.instance.gameCanvas.addCommand(rightCommand);
            leftCommand = new Command(data.clickText, Command.OK, 1);
            GameMIDlet.instance.gameCanvas.addCommand(leftCommand);
        } else {
            leftCommand = new Command(data.clickText, Command.OK, 1);
            GameMIDlet.instance.gameCanvas.addCommand(leftCommand);
            rightCommand = new Command(data.skipText, Command.CANCEL, 1);
            GameMIDlet.instance.gameCanvas.addCommand(rightCommand);
        }
        if (data.action.equals("1")) {
            (new Thread(new BannerDelayTask(this, data))).start();
        }
    }
    //--------------------------------------------------------------------------
    private void transformImage(AdData data) {
        if (data == null || data.image == null) {
            return;
        }
        if (!data.rotation.equals("0")) {
            if (data.rotation.equals("90")) {
                data.image = Bitmap.rotate90(data.image);
            } else if (data.rotation.equals("180")) {
                data.image = Bitmap.rotate180(data.image);
            } else if (data.rotation.equals("270")) {
                data.image = Bitmap.rotate270(data.image);
            }
        }
        if (data.isResize.equals("true")) {
            if (data.isMaintainAspectRatio.equals("true")) {
                float ratio = 1f;
                if (data.image.getWidth() > data.image.getHeight()) {
                    ratio = screenWidth() / (float)data.image.getWidth();
                } else {
                    ratio = screenHeight() / (float)data.image.getHeight();
                }
                if (data.image.getWidth() * ratio > screenWidth()) {
                    ratio = screenWidth() / (float)data.image.getWidth();
                }
                if (data.image.getHeight() * ratio > screenHeight()) {
                    ratio = screenHeight() / (float)data.image.getHeight();
                }
                data.image = Bitmap.resize(data.image, (int)(data.image.getWidth() * ratio), (int)(data.image.getHeight() * ratio));
            } else {
                data.image = Bitmap.resize(data.image, screenWidth(), screenHeight());
            }
        }
        if (!data.scale.equals("1")) {
            float scale = Float.parseFloat(data.scale);
            data.image = Bitmap.resize(data.image, (int)(data.image.getWidth() * scale), (int)(data.image.getHeight() * scale));
        }
    }
    //--------------------------------------------------------------------------
    // Events
    //--------------------------------------------------------------------------
    // This method will be called everytime when the screen should paint itself
    //--------------------------------------------------------------------------
    public final void paint(Graphics g) {
        if (state == 1) {
            dotCount++;
            if (dotCount > 3) {
                dotCount = 0;
            }
            Bitmap.fillRectRgb(g, 0, 0, screenWidth(), screenHeight(), 0, 0, 0);
            StringBuffer text;
            if (screenMode == 101) {
                text = new StringBuffer("Loading");
            } else {
                text = new StringBuffer("Please wait");
            }
            for (int i = 0; i < dotCount; i++) {
                text.append(".");
            }
            Bitmap.drawWhiteText(g, text.toString(), screenWidth() / 2 - Bitmap.textWidth("Loading...") / 2, screenHeight() / 2, 255, 255, 255);
        } else if (state == 2 && ad.type.equals("ad")) {
            if (ad.adType.equals("banner")) {
                drawAd(g, ad);
            } else if (ad.adType.equals("text")) {
                drawAd(g, ad);
            } else if (ad.adType.equals("custom")) {
                AdData data = ad;
                Bitmap.fillRectColor(g, 0, 0, screenWidth(), screenHeight(), Integer.parseInt(data.bgColor, 16));
                if (data.image != null) {
                    Bitmap.drawBitmap(g, data.image, screenWidth() / 2 - data.image.getWidth() / 2, screenHeight() / 2 - data.image.getHeight() / 2);
                }
                if (data.image != null) {
                    Bitmap.drawWrappedText(g, data.text, screenWidth() / 10, screenHeight() / 2 + data.image.getHeight() / 2, screenWidth() * 8 / 10, Integer.parseInt(data.textColor, 16));
                } else {
                    Bitmap.drawWrappedText(g, data.text, screenWidth() / 10, screenHeight() / 2 - Bitmap.getWrappedTextHeight(data.text, screenWidth() * 8 / 10) / 2, screenWidth() * 8 / 10, Integer.parseInt(data.textColor, 16));
                }
                if (data.positiveButtonImage != null) {
                    Bitmap.drawBitmap(g, data.positiveButtonImage, screenWidth() - data.positiveButtonImage.getWidth(), screenHeight() - data.positiveButtonImage.getHeight());
                } else if (data.showFullScreen.equals("true")) {
                    Bitmap.drawBitmap(g, yesImage, screenWidth() - yesImage.getWidth(), screenHeight() - yesImage.getHeight());
                }
                if (data.negativeButtonImage != null) {
                    Bitmap.drawBitmap(g, data.negativeButtonImage, 0, screenHeight() - data.negativeButtonImage.getHeight());
                } else if (data.showFullScreen.equals("true")) {
                    Bitmap.drawBitmap(g, noImage, 0, screenHeight() - noImage.getHeight());
                }
            } else if (ad.adType.equals("call")) {
                drawAd(g, ad);
            }
        }
    }
    //--------------------------------------------------------------------------
    private void drawAd(Graphics g, AdData data) {
        Bitmap.fillRectRgb(g, 0, 0, screenWidth(), screenHeight(), 0, 0, 0);
        if (data.image != null) {
            Bitmap.drawBitmap(g, data.image, screenWidth() / 2 - data.image.getWidth() / 2, screenHeight() / 2 - data.image.getHeight() / 2);
        }
        if (data.image != null) {
            Bitmap.drawTextBox(g, data.text, screenWidth() / 10, screenHeight() / 2 + data.image.getHeight() / 2, screenWidth() * 8 / 10);
        } else {
            Bitmap.drawTextBox(g, data.text, screenWidth() / 10, screenHeight() / 2 - Bitmap.getWrappedTextHeight(data.text, screenWidth() * 8 / 10) / 2, screenWidth() * 8 / 10);
        }
        if (data.showFullScreen.equals("true")) {
            Bitmap.drawBitmap(g, noImage, 0, screenHeight() - noImage.getHeight());
            Bitmap.drawBitmap(g, yesImage, screenWidth() - yesImage.getWidth(), screenHeight() - yesImage.getHeight());
        }
    }
    //--------------------------------------------------------------------------
    public final void keyPressed(int keyCode) {
    }
    //--------------------------------------------------------------------------
    public final void keyReleased(int keyCode) {
    }
    //--------------------------------------------------------------------------
    public final void pointerPressed(int x, int y) {
        if (ad != null && ad.adType != null) {
            if (state == 2) {
                if (ad.adType.equals("custom")) {
                    if (ad.negativeButtonImage != null && x <= ad.negativeButtonImage.getWidth() && y >= screenHeight() - ad.negativeButtonImage.getHeight()) {
                        dismiss();
                    } else {
                        followLink();
                    }
                } else if (ad.adType.equals("update")) {
                    // taps are ignored for update notices
                } else if (x <= (noImage.getWidth()) && y >= screenHeight() - noImage.getHeight()) {
                    dismiss();
                } else {
                    followLink();
                }
            }
        }
    }
    //--------------------------------------------------------------------------
    public final void pointerReleased(int x, int y) {
    }
    //--------------------------------------------------------------------------
    public final void pointerDragged(int x, int y) {
    }
    //--------------------------------------------------------------------------
    public final void onBack() {
        if (state == 2) {
            dismiss();
        }
    }
    //--------------------------------------------------------------------------
    public final void keyRepeated(int keyCode) {
    }
    //--------------------------------------------------------------------------
    public final void hideNotify() {
    }
    //--------------------------------------------------------------------------
    public final void showNotify() {
    }
    //--------------------------------------------------------------------------
    public final void destroy() {
        ad.image = null;
        noImage = null;
        yesImage = null;
    }
    //--------------------------------------------------------------------------
    public final void onTilt(double roll, double pitch) {
    }
    //--------------------------------------------------------------------------
    public final void onText(String str) {
    }
    //--------------------------------------------------------------------------
    public final void onCommand(Command c) {
        if (c == leftCommand) {
            followLink();
        } else if (c == rightCommand) {
            dismiss();
        }
    }
    //--------------------------------------------------------------------------
    final void followLink() {
        AppUtil.openURL(ad.clickUrl);
        (new Thread(new CloseAdTask(this))).start();
    }
    //--------------------------------------------------------------------------
    private void dismiss() {
        if (closed) {
            return;
        }
        closed = true;
        if (screenMode == 101) {
            GameMIDlet.instance.gameCanvas.setFullScreenMode(true);
            GameMIDlet.instance.gameCanvas.removeCommand(leftCommand);
            GameMIDlet.instance.gameCanvas.removeCommand(rightCommand);
            if (GameMIDlet.instance.isTouchSupported()) {
                GameMIDlet.instance.gameCanvas.addCommand(GameMIDlet.instance.gameCanvas.backCommand = new Command("Back", Command.BACK, 1));
            }
            GameState.init();
        } else if (screenMode == 102) {
            GameMIDlet.instance.exit();
        }
    }
    //--------------------------------------------------------------------------
    private void fetchAd() {
        (new Thread(new FetchAdTask(this))).start();
    }
    //--------------------------------------------------------------------------
    private static int screenWidth() {
        return GameMIDlet.instance.gameCanvas.getWidth();
    }
    //--------------------------------------------------------------------------
    private static int screenHeight() {
        return GameMIDlet.instance.gameCanvas.getHeight();
    }
    //--------------------------------------------------------------------------
    static AdData getAd(AdScreen screen) {
        return screen.ad;
    }
    //--------------------------------------------------------------------------
    static void closeAd(AdScreen screen) {
        screen.dismiss();
    }
    //--------------------------------------------------------------------------
    static AdData setAd(AdScreen screen, AdData ad) {
        return screen.ad = ad;
    }
    //--------------------------------------------------------------------------
    static void showErrorDialog(AdScreen screen) {
        if (screen.screenMode == 102) {
            GameMIDlet.instance.exit();
        }

        if (GameMIDlet.instance.iapProvider != null) {
            int choice = GameMIDlet.instance.show3OptionsDialog("Error", "Internect connection is required." + " Please allow access to internet or buy ad-free version." + " Ad-free version does not require internet connection to start.", "Retry", "Buy Ad-free", "Exit");
            if (choice == 1) {
                screen.fetchAd();
            } else if (choice == 2) {
                GameMIDlet.instance.iapProvider.purchase();
                GameMIDlet.instance.exit();
            } else if (choice == 3) {
                GameMIDlet.instance.exit();
            }
        } else {
            int choice = GameMIDlet.instance.showOptionsDialog("Error", "Internect connection is required." + " Please allow access to internet or check your connection settings.", "Retry", "Exit");
            if (choice == 1) {
                screen.fetchAd();
            } else if (choice == 2) {
                GameMIDlet.instance.exit();
            }
        }
    }
    //--------------------------------------------------------------------------
    static void handleAdResponse(AdScreen screen, AdData ad) {
        if (ad.type.equals("update")) {
            if (AppUtil.confirm(ad.title, ad.text)) {
                AppUtil.openURL(ad.clickUrl);
                AppUtil.sleep(2000);
                GameMIDlet.instance.exit();
            } else {
                if (!ad.isMandatory.equals("true")) {
                    screen.dismiss();
                    return;
                }
                GameMIDlet.instance.exit();
            }
        } else if (ad.type.equals("ad")) {
            if (ad.showFullScreen.equals("true")) {
                GameMIDlet.instance.gameCanvas.setFullScreenMode(true);
            }
            (new Thread(new ResourceLoader(screen, ad))).start();
            if (ad.adType.equals("banner")) {
                screen.prepareAd(ad);
            } else if (ad.adType.equals("text")) {
                if (ad.isFlipButtons.equals("true")) {
                    screen.rightCommand = new Command(ad.skipText, Command.BACK, 1);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.rightCommand);
                    screen.leftCommand = new Command(ad.clickText, Command.OK, 1);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.leftCommand);
                } else {
                    screen.leftCommand = new Command(ad.clickText, Command.OK, 1);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.leftCommand);
                    screen.rightCommand = new Command(ad.skipText, Command.CANCEL, 1);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.rightCommand);
                }
                if (ad.action.equals("1")) {
                    (new Thread(new ReportTask(screen, ad))).start();
                }
            } else if (ad.adType.equals("prompt")) {
                try {
                    ad.image = Bitmap.fromImage(AppUtil.loadImage(ad.imgUrl));
                    screen.transformImage(ad);
                } catch (Exception e) {
                    System.out.println("993ndk:" + e);
                }
                if (ad.action.equals("1")) {
                    (new Thread(new PromptDelayTask(screen, ad))).start();
                }
                if (ad.isFlipButtons.equals("true")) {
                    int choice = GameMIDlet.instance.showOptionsDialog(ad.title, ad.image, ad.text, ad.negativeText, ad.positiveText);
                    if (choice == 2) {
                        screen.followLink();
                    } else if (choice == 1) {
                        screen.dismiss();
                    }
                } else {
                    int choice = GameMIDlet.instance.showOptionsDialog(ad.title, ad.image, ad.text, ad.positiveText, ad.negativeText);
                    if (choice == 1) {
                        screen.followLink();
                    } else if (choice == 2) {
                        screen.dismiss();
                    }
                }
            } else if (ad.adType.equals("custom")) {
                try {
                    ad.image = Bitmap.fromImage(AppUtil.loadImage(ad.imgUrl));
                    screen.transformImage(ad);
                    if (!ad.positiveButtonImgUrl.equals("null") && !ad.positiveButtonImgUrl.equals("")) {
                        ad.positiveButtonImage = Bitmap.fromImage(AppUtil.loadImage(ad.positiveButtonImgUrl));
                    }
                    if (!ad.negativeButtonImgUrl.equals("null") && !ad.negativeButtonImgUrl.equals("")) {
                        ad.negativeButtonImage = Bitmap.fromImage(AppUtil.loadImage(ad.negativeButtonImgUrl));
                    }
                } catch (Exception e) {
                    System.out.println("993ndk:" + e);
                }
                if (ad.isFlipButtons.equals("true")) {
                    screen.rightCommand = new Command(ad.skipText, Command.BACK, 1);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.rightCommand);
                    screen.leftCommand = new Command(ad.clickText, Command.OK, 1);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.leftCommand);
                } else {
                    screen.leftCommand = new Command(ad.clickText, Command.OK, 1);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.leftCommand);
                    screen.rightCommand = new Command(ad.skipText, Command.CANCEL, 1);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.rightCommand);
                }
                if (ad.action.equals("1")) {
                    (new Thread(new CustomDelayTask(screen, ad))).start();
                }
            } else if (ad.adType.equals("call")) {
                screen.prepareAd(ad);
            }
        }
    }
}
