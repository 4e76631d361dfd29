package com.taltavik.platform;

import game.AdCanvas;
import game.AppUtil;
import game.Game;
import game.IapService;
import game.SensorProvider;
import game.Tracker;

import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet implements CommandListener {

    //properties

    public static GameMIDlet instance;
    public static boolean iap = false;
    public static Tracker tracker;

    public GameCanvas gameCanvas;
    public Display display;
    public Random random = new Random();
    public IapService iapProvider;
    public String userInput;
    public boolean userInputComplete = false;
    public SwipeDetector myGesture;

    private SensorProvider accelerometer;
    private Canvas screenProbe;
    private TextBox inputBox;
    private Form feedbackForm;
    private TextField feedbackField;
    private final Command okCommand = new Command("OK", Command.OK, 1);
    private final Command sendCommand = new Command("Send", Command.OK, 1);
    private final Command backCommand = new Command("Back", Command.BACK, 1);
    // the choice of the dialog that is waiting, 0 while none was made
    private int dialogChoice;
    private Command[] dialogCommands;


    //constructor

    public GameMIDlet() {
        instance = this;
    }


    //midlet methods

    protected final void startApp() {
        if (gameCanvas != null) {
            return;
        }
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas(this);
        try {
            iapProvider = IapService.create();
        } catch (ClassNotFoundException e) {
            System.out.println("IAP:" + e.getMessage());
        }
        if (!iap) {
            tracker = new Tracker("UA-0000000-1");
            new AdCanvas();
        }
        display.setCurrent(gameCanvas);
        if (!iap) {
            tracker.trackPageView("/");
        }
        gameCanvas.gameThread = new Thread(gameCanvas);
        gameCanvas.gameThread.start();
    }

    protected final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        stopAccelerometer();
    }

    public final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }


    //screen

    public final int getWidth() {
        return gameCanvas != null ? gameCanvas.getWidth() : probe().getWidth();
    }

    public final int getHeight() {
        return gameCanvas != null ? gameCanvas.getHeight() : probe().getHeight();
    }

    // a full screen canvas that tells the screen size before the game canvas exists
    private Canvas probe() {
        if (screenProbe == null) {
            screenProbe = new Canvas() {
                protected void paint(Graphics g) {
                }
            };
            screenProbe.setFullScreenMode(true);
        }
        return screenProbe;
    }

    public final boolean isTouchSupported() {
        return gameCanvas != null ? gameCanvas.hasPointerEvents() : probe().hasPointerEvents();
    }


    //dialogs: each blocks the calling thread until an option is chosen and returns it, counted from 1

    public final boolean showYesNoDialog(String title, String text) {
        return showDialog(title, null, text, new String[] {"Yes", "No"}) == 1;
    }

    public final int showOptionsDialog(String title, String text, String first, String second) {
        return showDialog(title, null, text, new String[] {first, second});
    }

    public final int showOptionsDialog(String title, Bitmap image, String text, String first, String second) {
        return showDialog(title, image, text, new String[] {first, second});
    }

    public final int show3OptionsDialog(String title, String text, String first, String second, String third) {
        return showDialog(title, null, text, new String[] {first, second, third});
    }

    private synchronized int showDialog(String title, Bitmap image, String text, String[] options) {
        Alert alert = new Alert(title, text, image == null ? null : image.image, null);
        alert.setTimeout(Alert.FOREVER);
        dialogCommands = new Command[options.length];
        for (int i = 0; i < options.length; i++) {
            dialogCommands[i] = new Command(options[i], Command.SCREEN, i + 1);
            alert.addCommand(dialogCommands[i]);
        }
        alert.setCommandListener(this);
        dialogChoice = 0;
        Displayable previous = display.getCurrent();
        display.setCurrent(alert);
        while (dialogChoice == 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                break;
            }
        }
        dialogCommands = null;
        display.setCurrent(previous);
        // setCurrent only queues the change: wait until it is made, so that a dialog shown right
        // after this one goes back to the screen under this one and not to this alert
        while (previous != null && display.getCurrent() == alert) {
            try {
                wait(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return dialogChoice;
    }

    public final void commandAction(Command c, Displayable d) {
        if (dialogCommands != null) {
            synchronized (this) {
                for (int i = 0; i < dialogCommands.length; i++) {
                    if (c == dialogCommands[i]) {
                        dialogChoice = i + 1;
                        notifyAll();
                    }
                }
            }
        } else if (d == inputBox) {
            userInput = inputBox.getString();
            userInputComplete = true;
            display.setCurrent(gameCanvas);
        } else if (d == feedbackForm) {
            if (c == sendCommand) {
                new FeedbackThread(this).start();
            }
            display.setCurrent(gameCanvas);
        } else {
            // the error alert's Close
            exit();
        }
    }


    //text input

    public final void getUserInput() {
        inputBox = new TextBox("Enter your name", Game.instance.topName, 20, TextField.ANY);
        inputBox.addCommand(okCommand);
        inputBox.setCommandListener(this);
        display.setCurrent(inputBox);
    }

    public final void showFeedbackForm() {
        feedbackForm = new Form("Feedback");
        feedbackField = new TextField("Your feedback", "", 500, TextField.ANY);
        feedbackForm.append(feedbackField);
        feedbackForm.addCommand(sendCommand);
        feedbackForm.addCommand(backCommand);
        feedbackForm.setCommandListener(this);
        display.setCurrent(feedbackForm);
    }

    final void submitFeedback() {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open("http://scores.example/feedback.php");
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.openOutputStream().write(("feedback=" + urlEncode(feedbackField.getString())).getBytes());
            System.out.println("feedback sent:" + connection.getResponseCode());
        } catch (Exception e) {
            System.out.println("error sending feedback:" + e);
        } finally {
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
    }

    public static String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        byte[] bytes = s.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '*') {
                buffer.append((char) b);
            } else if (b == ' ') {
                buffer.append('+');
            } else {
                buffer.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
            }
        }
        return buffer.toString();
    }


    //sensors and gestures

    public final void startAccelerometer() {
        stopAccelerometer();
        accelerometer = SensorProvider.create();
        accelerometer.start();
    }

    private void stopAccelerometer() {
        if (accelerometer != null) {
            accelerometer.stop();
            accelerometer = null;
        }
    }

    public final void dataReceived(double x, double y, double z, double min, double max) {
        double range = max - min;
        Game.onAccelerometer(x, y, z, range / 2, range / 2);
    }

    public final void enableGestures() {
        myGesture = new SwipeDetector();
    }

    public final void disableGestures() {
        myGesture = null;
        stopAccelerometer();
    }
}
