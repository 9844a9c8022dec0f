/*
 * Runs a side-scrolling platform game as an applet: init reads the HTML parameters and blocks
 * until every image is loaded, then derives mirrored and reversed frames from them. A mouse click
 * builds fresh image, ground, enemy and player managers and starts a single loop thread. That
 * thread counts down the clock, applies the arrow-key latches, advances the managers and repaints
 * at a fixed frame period. Play moves through a volatile state value: STATE_BEGIN shows the logo,
 * STATE_PLAY runs the game, STATE_LEVELEND draws the recap once, and STATE_STOP waits for the next
 * click. The managers receive this applet and report pickups, deaths and power-ups through
 * callbacks that update score and lives and can end the level.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;

/**
 * Applet, loop thread and listener at once: the event thread sets the key latches and the state,
 * the loop thread moves the game, and the callbacks draw score and lives into the shared image
 * manager's buffer.
 */
public class MainManager extends Applet implements Runnable, ElementListener, GuyListener{

	//componenti
	private String[] stringNumbers; //nomi bitmap
	private URL address; //url per caricare immagini e suoni
	private Image backImage; //immagine di sfondo
	private Image ground[]; //immagini terreni
	private Image bonus[]; //immagini bonus
	/**
	 * Not loaded from files: prepareAll fills it by mirroring guyRightImage frame by frame, as it
	 * also does for the up-left and super left sets.
	 */
	private Image guyLeftImage[]; //immagini guy passo sx
	private Image guyRightImage[]; //immagini guy passo dx
	private Image guyUpImage[]; //immagini guy salta dx
	private Image guyUpLeftImage[]; //immagini guy salta sx
	private Image guyDownImage[]; //immagini guy giu
	private Image guyDieImage[]; //immagini guy morte
	/**
	 * Not loaded either: prepareAll fills it with the death frames in reverse order.
	 */
	private Image guyBirthImage[]; //immagini guy vita
	private Image superLeftImage[]; //immagini super guy passo sx
	private Image superRightImage[]; //immagini super guy passo dx
	private Image superUpImage[]; //immagini super guy salta dx
	private Image superUpLeftImage[]; //immagini super guy salta sx
	private Image tomatoWalkImage[]; //immagini animazione pomodoro passo
	private Image tomatoDieImage[]; //immagini animazione pomodoro morte
	private Image carrotWalkImage[]; //immagini animazione carota passo
	private Image carrotDieImage[]; //immagini animazione carota morte
	private Image carrotInOutImage[]; //immagini animazione carota in/out
	private Image turnupWalkImage[]; //immagini animazione turnup passo
	private Image turnupDieImage[]; //immagini animazione turnup morte
	private Image turnupInOutImage[]; //immagini animazione turnip in out
	private Image liveImage; //immagine per vita piena
	private Image deadImage; //immagine per vita vuota
	private Image logo; //immagine del logo iniziale

	Image image; //buffer
	//tipografia:
	private Image digits[]; //immagini caratteri
	private Image ddots; //immagine carattere ":"
	private Image percent; //immagine carattere "%"
	//finale:
	private Image levelEndImage; //immagine fine livello
	private Image tryagainImage; //immagine riprovare
	private Image gameoverImage; //immagine fine partita

	AudioClip edDieSnd; // sound: ed muore
	AudioClip edCanSnd; // sound: ed becco birra
	AudioClip edBonusSound; // sound: ed becco bonus
	AudioClip edWinSound; // sound: ed vince livello
	AudioClip vegIOSnd; // sound: veget esce o entra
	AudioClip vegDieSound; // sound: animale muore

	Thread animation; //thread del gioco

	/**
	 * Start of the current one-second tick of the clock; start resets it so the first second
	 * counts from the start of the game.
	 */
	long oldTime; //mantiene il tempo dall'ultimo secondo
	/**
	 * Set by gotSuper; run returns the guy to normal once more than 5000 ms have passed since this
	 * time.
	 */
	long superTime; //mantine il tempo da quando guy è divneta super

	/**
	 * Seconds left in the game, set from START_TIME by resetTime; reaching zero ends the game as a
	 * loss.
	 */
	static int time; //tempo rimasto nella partita

	int GUY_SPEEDX, GUY_SPEEDY, CARROT_SPEEDX,CARROT_SPEEDY, TOMATO_SPEEDX,
			TOMATO_SPEEDY,TURNUP_SPEEDX, TURNUP_SPEEDY, START_TIME, ENNEMY_DISTANCE,
			ENNEMY_TIME; //per parametri da html
	private MediaTracker mediaTracker; //caricamento immagini
	private MountManager mm; //gestore del terreno
	public Guy guy; //protagonista
	private EnnemyManager ennemy; //gestore animali
	private ImageManager im; //gestore immagini
	//stati del gioco:
	private final int STATE_BEGIN = 0; //permette il logo
	private final int STATE_PLAY = 1; //gioca
	private final int STATE_STOP = 2; //permette l'inizio
	private final int STATE_LEVELEND = 3; //permette il riprova
	private boolean bFirstTime = false; //paint
	/**
	 * Written by the event thread (mouseDown, callbacks) and the paint thread, and read by the
	 * loop thread, hence volatile.
	 */
	private volatile int currentState; //stato corrente
	//codici dei tasti
	private static final int UP_KEY = Event.UP; //su
	private static final int DOWN_KEY = Event.DOWN; //giu
	private static final int RIGHT_KEY = Event.RIGHT; //destra
	private static final int LEFT_KEY = Event.LEFT; //sinistra
	/**
	 * The four latches are set by keyDown and cleared by keyUp; the loop thread reads them once
	 * per frame in updateManagers.
	 */
	private boolean upKey; //latch su
	private boolean downKey; //latch giu
	private boolean rightKey; //latch destra
	private boolean leftKey; //latch sinistra
	private int nbLives; //num di vite
	private int maxLives; //max num vite
	private int score; //punteggio
	private int popcornTaken; //popcorn
	private int bonusTaken; //birre
	//dimensioni mappa
	private int BACK_WIDTH = 450; //immagine massima larghezza sfondo
	private int BACK_HEIGHT = 350; //immagine massima altezza sfondo
	private int VIS_WIDTH = 450; //immagine max larghezza visualizz
	private int VIS_HEIGHT = 350; //immagine max altezza visualizz
	private int LEVEL_WIDTH = 1200; //larghezza totale del livello
	/**
	 * No default value; it is always taken from the scroll_width parameter.
	 */
	private int SCROLL_WIDTH; //larghezza dell'area di scrolling
	/**
	 * Target frame period; run sleeps only for what is left of it after a frame's work.
	 */
	int REFRESH_RATE; //frequenza in millisecondi tra i frame
	//colori
	private DirectColorModel rgbModel;
	//stringhe
	private String scoreStr1;
	private String scoreStr2;
	private Color scoreColor;
	//varie
	private int w1;
	private int w2;
	private int h;

	public void init() {
		// Class preloading comes first so the status bar shows its progress before the long image
		// wait.
		loadClasses(); //inizializza classi
		mediaTracker = new MediaTracker(this); //speciale caricatore

		// Must be filled before loadImagesAndSounds, which builds every frame file name from these
		// strings.
		stringNumbers = new String [25]; //array di numeri da 0 a 24
		for (int i=0; i<stringNumbers.length;i++) {
			stringNumbers[i] = new Integer(i).toString();
		}

		address = this.getCodeBase(); //getta l'url corrente

		//modello colori
		rgbModel = new DirectColorModel(32,0x00ff0000,0x0000ff00,0x000000ff,
				0xff000000);

		//inizializza le matrici per le immagini
		ground = new Image[3];
		bonus = new Image[3];
		digits = new Image[10];

		// Array sizes fix the frame counts that the loading loops and prepareAll iterate over;
		// guyDownImage has two slots, the second being a mirror made later.
		guyLeftImage = new Image[12];
		guyRightImage = new Image[12];
		guyUpImage = new Image[12];
		guyUpLeftImage = new Image[12];
		guyDownImage = new Image[2];
		guyDieImage = new Image[12];
		guyBirthImage = new Image[12];

		superLeftImage = new Image[12];
		superRightImage = new Image[12];
		superUpImage = new Image[12];
		superUpLeftImage = new Image[12];

		tomatoWalkImage = new Image[6];
		tomatoDieImage = new Image[10];

		carrotWalkImage = new Image[7];
		carrotDieImage = new Image[16];
		carrotInOutImage = new Image[12];

		turnupWalkImage = new Image[12];
		turnupDieImage = new Image[18];
		turnupInOutImage = new Image[14];

		// Also sets nbLives and maxLives; any missing or non-numeric parameter makes
		// Integer.parseInt throw, and init stops there.
		getParams(); //legge i parametri da html

		// Blocks until the media tracker has finished every image, so init returns only once all
		// images are ready.
		loadImagesAndSounds(); //carica le immagini e i suoni

		// STATE_BEGIN makes paint draw the logo and keeps start from creating the loop thread
		// until a click.
		currentState = STATE_BEGIN;
	}

	public void getParams() { //legge i parametri dal codice html
		GUY_SPEEDX = Integer.parseInt(this.getParameter("guy_speedX"));
		GUY_SPEEDY = Integer.parseInt(this.getParameter("guy_speedY"));
		CARROT_SPEEDX = Integer.parseInt(this.getParameter("carrot_speedX"));
		CARROT_SPEEDY = Integer.parseInt(this.getParameter("carrot_speedY"));
		TOMATO_SPEEDX = Integer.parseInt(this.getParameter("tomato_speedX"));
		TOMATO_SPEEDY = Integer.parseInt(this.getParameter("tomato_speedY"));
		TURNUP_SPEEDX = Integer.parseInt(this.getParameter("turnup_speedX"));
		TURNUP_SPEEDY = Integer.parseInt(this.getParameter("turnup_speedY"));
		REFRESH_RATE = Integer.parseInt(this.getParameter("refresh_rate"));
		// A negative rate is turned positive, so -40 becomes a 40 ms period.
		if (REFRESH_RATE<0) REFRESH_RATE = -REFRESH_RATE;
		SCROLL_WIDTH = Integer.parseInt(this.getParameter("scroll_width"));
		LEVEL_WIDTH = Integer.parseInt(this.getParameter("level_width"));
		START_TIME = Integer.parseInt(this.getParameter("start_time"));
		nbLives = Integer.parseInt(this.getParameter("nb_lives"));
		// Remembered so each new game in startGame restores the full starting count.
		maxLives = nbLives;
		ENNEMY_DISTANCE = Integer.parseInt(this.getParameter("ennemy_distance"));
		ENNEMY_TIME = Integer.parseInt(this.getParameter("ennemy_time"));
	}

	//crea i gestori del caso
	private void createManagers() {
		showStatus("Creating managers");

		// The image manager is built first because the ground, enemy and player managers all take
		// it; it is given twice the visible width.
		im = new ImageManager(backImage,VIS_WIDTH*2,VIS_WIDTH,
				VIS_HEIGHT,SCROLL_WIDTH,LEVEL_WIDTH,this);
		showStatus("Image manager");
		mm = new MountManager(ground,bonus,LEVEL_WIDTH,BACK_HEIGHT,im,this);
		showStatus("Ground manager");
		ennemy = new EnnemyManager(tomatoWalkImage,tomatoDieImage,
				carrotWalkImage,carrotDieImage,carrotInOutImage,turnupWalkImage,
				turnupDieImage,turnupInOutImage,im,LEVEL_WIDTH,vegIOSnd,
				vegDieSound,CARROT_SPEEDX,CARROT_SPEEDY,TOMATO_SPEEDX,
				TOMATO_SPEEDY,TURNUP_SPEEDX,TURNUP_SPEEDY,ENNEMY_DISTANCE,
				ENNEMY_TIME);
		showStatus("Ennemy manager");
		guy = new Guy(50,286,guyLeftImage,guyRightImage,guyUpImage,guyDownImage,
				im,Guy.LEFT,GUY_SPEEDX,GUY_SPEEDY,mm,LEVEL_WIDTH,this,
			superLeftImage,superRightImage,superUpImage,superUpImage,guyDieImage,
				guyBirthImage,guyUpLeftImage,superUpLeftImage);
		showStatus("Guy manager");

		// The player is registered with the enemy manager before that manager is started.
		ennemy.registerPlayer(guy);
		ennemy.start();
	}

	//inizializza il gioco
	private void startGame() {
		// Every game gets new managers, so nothing from a previous game's managers is carried
		// over.
		createManagers();

		score = 0;
		nbLives = maxLives;
		bonusTaken = 0;
		popcornTaken = 0;

		resetTime();
		// The ground manager starts only after the counters and clock are reset.
		mm.startManager();

		// Makes the next paint draw the ground, lives and score into the fresh buffer once.
		bFirstTime = true;
		// The state must be STATE_PLAY before this.start(), which does nothing in any other state.
		currentState = STATE_PLAY;
		this.start();
	}

	/**
	 * Applet stop: ends the loop thread and silences every clip; the images stay for start, which
	 * runs the loop again.
	 */
	public void stop(){
		if (animation != null){
			animation.stop();
			animation = null;
		}
		edBonusSound.stop();
		edCanSnd.stop();
		edDieSnd.stop();
		edWinSound.stop();
		vegDieSound.stop();
		vegIOSnd.stop();
	}

	/**
	 * Applet destroy: releases the images through releaseAll.
	 */
	public void destroy(){
		releaseAll();
	}

	/**
	 * When the browser calls this after init the state is STATE_BEGIN, so no thread starts until
	 * startGame; a thread is created only when none is held and started only once, so a later game
	 * runs on the loop that is already running.
	 */
	public void start(){
		if (currentState == STATE_PLAY){
			if (animation==null){
				animation = new Thread(this,"MainAnim");
			}
			oldTime = System.currentTimeMillis();
			if (animation.getState() == Thread.State.NEW){
				animation.start();
			}
		}
	}

	private void stopLevel() {
		currentState = STATE_LEVELEND;
	}

	private void stopGame() {
		currentState = STATE_STOP;
		// Not every end path comes here; paint itself switches to STATE_STOP and calls
		// stopManagers after the recap.
		stopManagers();
	}

	/**
	 * Each manager is stopped and then nulled, so run, paint, drawLives, drawScore and keyDown see
	 * null and skip their work. The image manager is released last, after the managers that were
	 * given it have stopped.
	 */
	private void stopManagers() {
		if (ennemy != null) {
			ennemy.stop();
			ennemy = null;
		}
		if (mm != null) {
			mm.stopManager();
			mm = null;
		}
		if (guy != null) {
			guy.stop();
			guy = null;
		}
		if (im != null) {
			im.releaseAll();
			im = null;
		}
	}

	public void loadImagesAndSounds() { //carica immagini e suoni
		backImage = getImage(address, "Images/fond.jpg");
		// Every image goes under tracker ID 0, so the single waitForAll below waits for the whole
		// set.
		mediaTracker.addImage(backImage,0);
		ground[0] = getImage(address,"Images/earth1.gif");
		mediaTracker.addImage(ground[0],0);
		ground[1] = getImage(address,"Images/earth2.gif");
		mediaTracker.addImage(ground[1],0);
		ground[2] = getImage(address,"Images/earth3.gif");
		mediaTracker.addImage(ground[2],0);

		logo = getImage(address, "Images/logo.gif");
		mediaTracker.addImage(logo,0);

		levelEndImage = getImage(address, "Images/levelend.gif");
		mediaTracker.addImage(levelEndImage,0);
		tryagainImage = getImage(address, "Images/tryagain.gif");
		mediaTracker.addImage(tryagainImage,0);
		gameoverImage = getImage(address, "Images/gameover.gif");
		mediaTracker.addImage(gameoverImage,0);

		bonus[0] = getImage(address, "Images/can.gif");
		mediaTracker.addImage(bonus[0],0);
		bonus[1] = getImage(address, "Images/popcorn.gif");
		mediaTracker.addImage(bonus[1],0);
		bonus[2] = getImage(address, "Images/pole.gif");
		mediaTracker.addImage(bonus[2],0);

		// Only the right-facing walk and right jump frames come from files; the left-facing sets
		// are mirrored from these in prepareAll.
		for (int i=0; i<guyRightImage.length; i++) {
			guyRightImage[i] = getImage(address, "Images/ed_walk/ed_walk" +
				stringNumbers[i] + ".gif");
			mediaTracker.addImage(guyRightImage[i],0);
		}
		for (int i=0; i<guyUpImage.length; i++) {
			guyUpImage[i] = getImage(address, "Images/ed_up/ed_jump" +
				stringNumbers[i] + ".gif");
			mediaTracker.addImage(guyUpImage[i],0);
		}
		// Only the first bend frame is loaded; prepareAll makes the second one by mirroring it.
		guyDownImage[0] = getImage(address, "Images/ed_down/ed_bend.gif");
		mediaTracker.addImage(guyDownImage[0],0);
		for (int i=0; i<guyDieImage.length; i++) {
			guyDieImage[i] = getImage(address, "Images/ed_die/ed_dies" +
				stringNumbers[i] + ".gif");
			mediaTracker.addImage(guyDieImage[i],0);
		}

		for (int i=0; i<superRightImage.length; i++) {
			superRightImage[i] = getImage(address, "Images/sed_walk/sed_walk" +
				stringNumbers[i] + ".gif");
			mediaTracker.addImage(superRightImage[i],0);
		}
		for (int i=0; i<superUpImage.length; i++) {
			superUpImage[i] = getImage(address, "Images/sed_up/sed_jump" +
				stringNumbers[i] + ".gif");
			mediaTracker.addImage(superUpImage[i],0);
		}

		for (int i=0; i<carrotWalkImage.length; i++) {
			carrotWalkImage[i] = getImage(address, "Images/carrot_walk/c_walk_" +
			stringNumbers[i] + ".gif");
			mediaTracker.addImage(carrotWalkImage[i],0);
		}
		for (int i=0; i<carrotInOutImage.length; i++) {
			carrotInOutImage[i] = getImage(address, "Images/carrot_inout/carrot_inout_" +
			stringNumbers[i] + ".gif");
			mediaTracker.addImage(carrotInOutImage[i],0);
		}
		for (int i=0; i<carrotDieImage.length; i++) {
			carrotDieImage[i] = getImage(address, "Images/carrot_die/carrot_die_" +
			stringNumbers[i] + ".gif");
			mediaTracker.addImage(carrotDieImage[i],0);
		}

		for (int i=0; i<tomatoWalkImage.length; i++) {
			tomatoWalkImage[i] = getImage(address, "Images/tomato_walk/tomato_walk" +
			stringNumbers[i] + ".gif");
			mediaTracker.addImage(tomatoWalkImage[i],0);
		}
		for (int i=0; i<tomatoDieImage.length; i++) {
			tomatoDieImage[i] = getImage(address, "Images/tomato_die/tomato_dies" +
				stringNumbers[i] + ".gif");
			mediaTracker.addImage(tomatoDieImage[i],0);
		}

		for (int i=0; i<turnupWalkImage.length; i++) {
			turnupWalkImage[i] = getImage(address, "Images/turnup_walk/turnip_walk" +
				stringNumbers[i] + ".gif");
			mediaTracker.addImage(turnupWalkImage[i],0);
		}
		for (int i=0; i<turnupInOutImage.length; i++) {
			turnupInOutImage[i] = getImage(address, "Images/turnup_inout/turnip_inout" +
				stringNumbers[i] + ".gif");
			mediaTracker.addImage(turnupInOutImage[i],0);
		}
		for (int i=0; i<turnupDieImage.length; i++) {
			turnupDieImage[i] = getImage(address, "Images/turnup_die/turnip_dies" +
				stringNumbers[i] + ".gif");
			mediaTracker.addImage(turnupDieImage[i],0);
		}

		liveImage = getImage(address, "Images/happy.gif");
		mediaTracker.addImage(liveImage,0);
		deadImage = getImage(address, "Images/unhappy.gif");
		mediaTracker.addImage(deadImage,0);

		showStatus("Loading Typography");

		for (int i=0; i<digits.length; i++) {
			// With radix 36, i from 0 to 9 gives the characters '0' to '9', so digit 7 loads
			// "7.gif".
			char c = Character.forDigit(i, 36); //cifra come carattere
			digits[i] = getImage(address, "Images/typographie/" + c + ".gif");
			mediaTracker.addImage(digits[i],0);
		}
		ddots = getImage(address, "Images/typographie/2dots.gif");
		mediaTracker.addImage(ddots,0);
		percent = getImage(address, "Images/typographie/percent.gif");
		mediaTracker.addImage(percent,0);

		// If interrupted, the wait ends early with only a console message; loading continues and
		// the status bar reports the tracker's result.
		try {
			mediaTracker.waitForAll();
		} catch (InterruptedException e) {
			System.out.println("Exception while loading images.");
		}
		if (mediaTracker.isErrorAny()) {
			this.showStatus("Error Loading Images");
		} else if (mediaTracker.checkAll()){
			this.showStatus("Images successfully loaded");
		}
		// Runs only after the wait, because recreateImage and FlipImage read each image's width
		// and height, which are -1 while an image is still loading.
		prepareAll();

		edDieSnd = this.getAudioClip(address,"sounds/sd_ed_die.au");
		edCanSnd = this.getAudioClip(address,"sounds/sd_ed_can.au");
		edBonusSound = this.getAudioClip(address,"sounds/sd_bonus.au");
		edWinSound = this.getAudioClip(address,"sounds/sd_ed_win.au");
		vegIOSnd = this.getAudioClip(address,"sounds/sd_veg_inout.au");
		vegDieSound = getAudioClip(address,"sounds/sd_veget_die.au");

		showStatus("Loading Sound 1 / 6");
		edDieSnd.stop();
		showStatus("Loading Sound 2 / 6");
		edCanSnd.stop();
		showStatus("Loading Sound 3 / 6");
		edBonusSound.stop();
		showStatus("Loading Sound 4 / 6");
		edWinSound.stop();
		showStatus("Loading Sound 5 / 6");
		vegIOSnd.stop();
		showStatus("Loading Sound 6 / 6");
		vegDieSound.stop();
	}

	/**
	 * Copies an image's pixels into a new memory image that uses the 32-bit model built in init,
	 * whose alpha mask keeps transparent pixels. For a 100 x 50 image the array holds 5000 ints,
	 * and pixel (x, y) sits at y*100 + x because the scan size equals the width. If the grab is
	 * interrupted, the original image is returned unchanged.
	 */
	public Image recreateImage(Image im) { //trasparenza
		int w1 = im.getWidth(null); //larghezza
		int h1 = im.getHeight(null); //altezza
		int pixels[] = new int[w1 * h1]; //matrice pixels
		PixelGrabber pg = new PixelGrabber(im, 0, 0, w1, h1, pixels, 0, w1);
		try {
			pg.grabPixels();
		} catch (InterruptedException e2) {
			System.out.println("allo");
			return im;
		}
		return this.createImage(new MemoryImageSource(w1,h1,rgbModel,pixels,0,
				w1));
	}

	/**
	 * Replaces the background, logo, ground and bonus images with memory copies, derives the
	 * mirrored and reversed frame sets, and asks AWT to prepare every image for drawing.
	 */
	void prepareAll() { //prepara le immagini
		showStatus("Preparing");
		backImage = recreateImage(backImage);
		logo = recreateImage(logo);
		for (int i=0; i<ground.length; i++){
			ground[i] = recreateImage(ground[i]);
		}
		for (int i=0; i<bonus.length; i++){
			bonus[i] = recreateImage(bonus[i]);
		}
		prepareImage(backImage,this);
		prepareImage(liveImage,this);
		prepareImage(deadImage,this);
		prepareImage(logo,this);
		prepareImage(levelEndImage,this);
		prepareImage(tryagainImage,this);
		prepareImage(gameoverImage,this);
		for (int i=0; i<ground.length; i++) prepareImage(ground[i],this);
		for (int i=0; i<bonus.length; i++) prepareImage(bonus[i],this);

		for (int i=0; i<guyRightImage.length; i++) prepareImage(
				guyRightImage[i],this);
		for (int i=0; i<guyUpImage.length; i++) prepareImage(
				guyUpImage[i],this);

		prepareImage(guyDownImage[0],this);
		// Mirrored right after its source has been prepared; the bend pose in both directions
		// comes from one file.
		guyDownImage[1] = FlipImage(guyDownImage[0]);
		prepareImage(guyDownImage[1],this);

		for (int i=0; i<guyDieImage.length; i++) prepareImage(
				guyDieImage[i],this);
		// Reverses the death frames: with 12 frames, birth frame 0 is death frame 11 and birth
		// frame 11 is death frame 0. The slots hold the same Image objects, not copies.
		for (int i=0; i<guyDieImage.length; i++) guyBirthImage[i] =
			guyDieImage[guyDieImage.length-i-1];

		for (int i=0; i<superRightImage.length; i++) prepareImage(
				superRightImage[i],this);
		for (int i=0; i<superUpImage.length; i++) prepareImage(
				superUpImage[i],this);

		for (int i=0; i<carrotWalkImage.length; i++) prepareImage(
				carrotWalkImage[i],this);
		for (int i=0; i<carrotInOutImage.length; i++) prepareImage(
				carrotInOutImage[i],this);
		for (int i=0; i<carrotDieImage.length; i++) prepareImage(
				carrotDieImage[i],this);

		for (int i=0; i<tomatoWalkImage.length; i++) prepareImage(
				tomatoWalkImage[i],this);
		for (int i=0; i<tomatoDieImage.length; i++) prepareImage(
				tomatoDieImage[i],this);

		for (int i=0; i<turnupWalkImage.length; i++) prepareImage(
				turnupWalkImage[i],this);
		for (int i=0; i<turnupInOutImage.length; i++) prepareImage(
				turnupInOutImage[i],this);
		for (int i=0; i<turnupDieImage.length; i++) prepareImage(
				turnupDieImage[i],this);

		for (int i=0; i<guyLeftImage.length; i++) {
			guyLeftImage[i] = FlipImage(guyRightImage[i]);
			prepareImage(guyLeftImage[i],this);
		}

		for (int i=0; i<guyUpImage.length; i++) {
			guyUpLeftImage[i] = FlipImage(guyUpImage[i]);
			prepareImage(guyUpLeftImage[i],this);
		}

		for (int i=0; i<superRightImage.length; i++) {
			superLeftImage[i] = FlipImage(superRightImage[i]);
			prepareImage(superLeftImage[i],this);
		}

		for (int i=0; i<superUpImage.length; i++) {
			superUpLeftImage[i] = FlipImage(superUpImage[i]);
			prepareImage(superUpLeftImage[i],this);
		}

		prepareImage(liveImage,this);
		prepareImage(deadImage,this);

		for (int i=0; i<digits.length; i++) prepareImage(digits[i],this);
		prepareImage(ddots,this);
		prepareImage(percent,this);
		showStatus("Done preparing");
	}

	/**
	 * Skips AWT's default clearing of the background; each frame draws a full image, so clearing
	 * first would only cause flicker.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g){ //funzione paint
		// Runs once per game, on the first paint after startGame, to draw the ground, lives and
		// score into the new buffer before it is shown.
		if (currentState == STATE_PLAY && bFirstTime) {
			System.gc();
			bFirstTime = false;
			if (mm != null) mm.paint();
			this.drawLives();
			this.drawScore();
		}
		if (currentState == STATE_BEGIN) {
			g.drawImage(logo,0,0,this);
		}

		// During play the screen only shows the image manager's buffer; all drawing into it
		// happens elsewhere.
		if (currentState == STATE_PLAY && im != null) {	
			g.drawImage(im.image,0,0,this);
		}
		// The end screen is painted once: lives, score, message and percentages go into the
		// buffer, it is shown, and after a 200 ms pause the state becomes STATE_STOP and the
		// managers are released. In STATE_STOP paint draws nothing, and update does not clear, so
		// this screen stays visible until a click starts the next game.
		if (currentState == STATE_LEVELEND) {
			this.drawLives();
			this.drawScore();
			drawEndMessage();
			drawRecapMessage();
			g.drawImage(im.image,0,0,this);
			repaint();
			Thread.currentThread().yield();
			try {
				Thread.currentThread().sleep(200);
			} catch (Exception e) {
			}
			currentState = STATE_STOP;
			stopManagers();
		}
	}

	/**
	 * Runs for the life of the thread and does work only in STATE_PLAY; in any other state the
	 * loop just checks the state again.
	 */
	public void run(){
		long currentTime;
		while(true){ // animation Thread
			if (currentState == STATE_PLAY) {
				currentTime = System.currentTimeMillis();

				// The clock drops by one second each time more than 1000 ms have passed since
				// oldTime, and the new value is drawn at (25, 7) in the buffer.
				if ((System.currentTimeMillis() - oldTime) > 1000) {
					this.time--;
					oldTime = System.currentTimeMillis();
					if (im != null) {
						im.drawTime(time, 25, 7, digits, ddots);
					}
					// Time running out counts as a lost game: lives go to zero, so the end screen
					// shows the game-over image.
					if (time == 0) {
						nbLives = 0;
						currentState = STATE_LEVELEND;
					}
				}
				//dopo 5 secondi da super torna normale
				if (guy != null && guy.isSuper() &&
					(guy.getState() == 1 ||
					guy.getState() == 5) &&
					(System.currentTimeMillis() - this.superTime) > 5000) {
					guy.becomeNormalGuy();
				}

				// Key input is applied before the guy's own update, and both happen before the
				// enemies and ground are updated.
				if (guy != null) {
					updateManagers();
					guy.update();
				}
				if (ennemy != null) ennemy.updateAllEnnemies();
				if (mm != null) mm.update();

				repaint();
				Thread.currentThread().yield();
				this.showStatus("Game running");
			
				try {
					// Sleeps for the part of the period not used by this frame: with REFRESH_RATE
					// 40 and 15 ms of work it sleeps 25 ms; with 50 ms of work it does not sleep.
					long timeDiff = System.currentTimeMillis() - currentTime;
					if (timeDiff < REFRESH_RATE) {
						Thread.currentThread().sleep(REFRESH_RATE - timeDiff);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Applies at most one move per frame, in the order up, left, right, down; holding up and right
	 * together moves only up.
	 */
	public void updateManagers() {
		if (upKey) guy.moveGuy(0,-1);
		else if (leftKey) guy.moveGuy(-1,0);
		else if (rightKey) guy.moveGuy(1,0);
		else if (downKey) guy.moveGuy(0,1);
	}

	//mouse e keyboard
	public synchronized boolean keyDown(Event e, int key){
		// Key presses are ignored while no game is running; returning true marks the event as
		// handled.
		if (guy == null) return true;
		switch (key){
			case UP_KEY: upKey = true; break;
			case DOWN_KEY: downKey = true; break;
			case LEFT_KEY: leftKey = true; break;
			case RIGHT_KEY: rightKey = true; break;
		}
		return true;
	}
	public synchronized boolean keyUp(Event e, int key){
		switch (key){
			case UP_KEY: upKey = false; break;
			case DOWN_KEY:
				downKey = false;
				// Letting go of the down key sends one (0, -1) move to the guy, but only when the
				// guy is not super.
				if (guy != null && !guy.isSuper()) guy.moveGuy(0,-1);
				break;
			case LEFT_KEY: leftKey = false; break;
			case RIGHT_KEY: rightKey = false; break;
		}
		return true;
	}
	public boolean mouseDown(Event evt, int x, int y){
		// Clicks during play or while the end screen is being drawn are ignored; only the logo or
		// stopped screen starts a game.
		if (currentState == STATE_BEGIN || currentState == STATE_STOP) {
			this.startGame();
		}
		return true;
	}

	public void resetTime(){
		time = START_TIME;
	}

	//metodi per le azioni sugli elementi
	public void elementTaken(int type){
		// A can scores 10, or 20 while super; popcorn scores 100, or 200 while super. Any other
		// type plays the win sound and scores 10000 plus the seconds left, so 37 seconds left
		// gives 10037.
		switch(type){
			case 0: //birra
				edCanSnd.play();
				if (guy.isSuper()) {
					score += 20;
				} else {
					score += 10;
				}
				bonusTaken++;
			break;
			case 1: //popcorn
				edBonusSound.play();
				if (guy.isSuper()) {
					score += 200;
				} else {
					score += 100;
				}
				popcornTaken++;
			break;
			default: //arriva al traguardo
				edWinSound.play();
				score += 10000 + time;
		}
		drawScore();
		// Only type 2 ends the level; nbLives is still above zero then, so the end screen shows
		// the level-end image.
		if (type == 2) {
			repaint();
			currentState = STATE_LEVELEND;
		}
	}

	//metodi per le azioni sul guy
	public void gotKilled() {
		// A death plays its sound and redraws the lives row at once; the game ends only when the
		// count reaches zero or below.
		nbLives--;
		edDieSnd.play();
		drawLives();
		
		// With no lives left, drawEndMessage picks the game-over image.
		if (nbLives<=0) {
			repaint();
			currentState = STATE_LEVELEND;
		}
	}

	public void gotSuper() {
		// Only records the time; run does the switch back after 5 seconds.
		superTime = System.currentTimeMillis();
	}

	//stampa risultati
	public void drawEndMessage(){
		// Lives above zero means the level was finished; zero or below means game over. With the
		// 450 x 350 view the message goes at (112, 87) and the try-again image at (150, 116).
		if (nbLives > 0) {
			im.g.drawImage(levelEndImage, VIS_WIDTH/4, VIS_HEIGHT/4, this);
		} else {
			im.g.drawImage(gameoverImage, VIS_WIDTH/4, VIS_HEIGHT/4, this);
		}
		im.g.drawImage(tryagainImage, VIS_WIDTH/3, VIS_HEIGHT/3, this);

		this.showStatus("Game Stopped");
	}

	public void drawRecapMessage() {
		// The can and popcorn icons go at x = 92, y = 166 and 201, with each percentage at x = 240
		// and the percent sign at x = 300.
		im.g.drawImage(bonus[0], VIS_WIDTH/4 - 20, VIS_HEIGHT/3 + 50, this);
		// Percentages are integer divisions, so 7 cans out of 30 shows 23; a level laid with no
		// can or no popcorn shows 0 for it.
		String perc = Integer.toString((bonusTaken*100)/Math.max(1, mm.getBonusNr()));
		im.drawText(perc, VIS_WIDTH/3 + 90, VIS_HEIGHT/3 + 50,digits, ddots);
		im.g.drawImage(percent, VIS_WIDTH/3 + 150, VIS_HEIGHT/3 + 50, this);

		im.g.drawImage(bonus[1], VIS_WIDTH/4 - 20, VIS_HEIGHT/3 + 85, this);
		perc = Integer.toString((popcornTaken*100)/Math.max(1, mm.getPopcornNr()));
		im.drawText(perc, VIS_WIDTH/3 + 90, VIS_HEIGHT/3 + 85,digits, ddots);
		im.g.drawImage(percent, VIS_WIDTH/3 + 150, VIS_HEIGHT/3 + 85, this);
	}

	/**
	 * Draws maxLives icons 20 pixels apart from x = 20 at y = 310: with 3 lives in all and 1 left,
	 * a live icon at x = 20 and dead icons at 40 and 60. A negative count draws nothing.
	 */
	public void drawLives() {
		if (im == null) return;
		if (nbLives>=0) {
			for (int i=0; i<maxLives; i++) {
				if (i<nbLives)
					im.g.drawImage(liveImage, 20 + i*20, VIS_HEIGHT - 40, this);
				else im.g.drawImage(deadImage, 20 + i*20, VIS_HEIGHT - 40, this);
			}
		}
	}
	public void drawScore() {
		if (im == null) return;
		// The score is drawn right-aligned to nothing, starting at x = 350, y = 7 in the buffer.
		scoreStr2 = Integer.toString(score);
		im.drawText(scoreStr2,VIS_WIDTH-100,7,digits,ddots);
		scoreStr2 = null;
	}

	/**
	 * Loads each game class up front with a status message per class. All loads share one try, so
	 * the first failure silently skips every class after it.
	 */
	public void loadClasses() { //carica classi
		try {
			showStatus("Loading Class 1 / 19");
			Class.forName("RandomNumber");
			showStatus("Loading Class 2 / 19");
			Class.forName("Sprite");
			showStatus("Loading Class 3 / 19");
			Class.forName("BitmapSprite");
			showStatus("Loading Class 4 / 19");
			Class.forName("MoveableBitmapSprite");
			showStatus("Loading Class 5 / 19");
			Class.forName("MultipleBitmapSprite");
			showStatus("Loading Class 6 / 19");
			Class.forName("GroundGenerator");
			showStatus("Loading Class 7 / 19");
			Class.forName("PaintListener");
			showStatus("Loading Class 8 / 19");
			Class.forName("EnemySprite");
			showStatus("Loading Class 9 / 19");
			Class.forName("FourDirectionMultipleBitmapSprite");
			showStatus("Loading Class 10 / 19");
			Class.forName("Carrot");
			showStatus("Loading Class 11 / 19");
			Class.forName("Tomato");
			showStatus("Loading Class 12 / 19");
			Class.forName("Turnup");
			showStatus("Loading Class 13 / 19");
			Class.forName("ElementListener");
			showStatus("Loading Class 14 / 19");
			Class.forName("EnnemyManager");
			showStatus("Loading Class 15 / 19");
			Class.forName("Guy");
			showStatus("Loading Class 16 / 19");
			Class.forName("GuyListener");
			showStatus("Loading Class 17 / 19");
			Class.forName("ImageManager");
			showStatus("Loading Class 18 / 19");
			Class.forName("MountManager");
			showStatus("Loading Class 19 / 19");
			Class.forName("MainManager");

		}catch(Exception e) { }
	}

	/**
	 * Returns a horizontally mirrored copy: in each row the pixel at column j moves to column w -
	 * j - 1, so with w = 4 column 0 becomes column 3. The source must be fully loaded for its size
	 * to be known. Returns null if the pixel grab is interrupted.
	 */
	private Image FlipImage(Image im) { //ribaltamento immagini orrizzontale
		Image flipIm;
		int w = im.getWidth(this);
		int h = im.getHeight(this);
		int pixels[] = new int[w*h];
		int newpixels[] = new int[w*h];
		PixelGrabber pg= new PixelGrabber(im, 0, 0, w, h, pixels, 0, w);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			return null;
		}
		for(int i=0;i<h;i++) for(int j=0;j<w;j++)
			newpixels[w-j-1+i*w] = pixels[j+i*w];
		flipIm = createImage(new MemoryImageSource(w, h,rgbModel,newpixels,0, w));
		pixels = null;
		newpixels = null;
		pg = null;
		return flipIm;
	}

	/**
	 * Flushes the images in each array and drops the arrays. Every block checks its array for
	 * null, so a second call skips work already done. Only the enemy frame loops also check each
	 * element for null before flushing it.
	 */
	public void releaseAll() { //rilascia le immagini
		if (ground != null) {
			for (int i=0; i<ground.length; i++){
				ground[i].flush();
				ground[i] = null;
			}
			ground = null;
		}
		if (bonus != null) {
			for (int i=0; i<bonus.length; i++) {
				bonus[i].flush();
				bonus[i] = null;
			}
			bonus = null;
		}
		if (guyLeftImage != null) {
			for (int i=0; i<this.guyLeftImage.length; i++) {
				guyLeftImage[i].flush();
				guyLeftImage[i] = null;
			}
			guyLeftImage = null;
		}		
		if (guyRightImage != null) {
			for (int i=0; i<this.guyRightImage.length; i++) {
				guyRightImage[i].flush();
				guyRightImage[i] = null;
			}
			guyRightImage = null;
		}
		if (guyUpImage != null) {
			for (int i=0; i<this.guyUpImage.length; i++) {
				this.guyUpImage[i].flush();
				this.guyUpImage[i] = null;
			}
			this.guyUpImage = null;
		}
		if (guyUpLeftImage != null) {
			for (int i=0; i<this.guyUpLeftImage.length; i++) {
				guyUpLeftImage[i].flush();
				guyUpLeftImage[i] = null;
			}
			guyUpLeftImage = null;
		}
		if (guyDownImage != null) {
			for (int i=0; i<this.guyDownImage.length; i++) {
				this.guyDownImage[i].flush();
				this.guyDownImage[i] = null;
			}
			this.guyDownImage = null;
		}
		if (guyDieImage != null) {
			for (int i=0; i<this.guyDieImage.length; i++) {
				this.guyDieImage[i].flush();
				this.guyDieImage[i] = null;
			}
			this.guyDieImage = null;
		}
		if (this.guyBirthImage != null) {
			for (int i=0; i<guyBirthImage.length; i++) {
				guyBirthImage[i].flush();
				guyBirthImage[i] = null;
			}
			guyBirthImage = null;
		}
		if (this.superLeftImage != null) {
			for (int i=0; i<this.superLeftImage.length; i++) {
				superLeftImage[i].flush();
				superLeftImage[i] = null;
			}
			this.superLeftImage = null;
		}
		if (this.superRightImage != null) {
			for (int i=0; i<this.superRightImage.length; i++) {
				superRightImage[i].flush();
				superRightImage[i] = null;
			}
			this.superRightImage = null;
		}
		if (this.superUpImage != null) {
			for (int i=0; i<this.superUpImage.length; i++) {
				superUpImage[i].flush();
				superUpImage[i] = null;
			}
			this.superUpImage = null;
		}
		if (this.superUpLeftImage != null) {
			for (int i=0; i<this.superUpLeftImage.length; i++) {
				superUpLeftImage[i].flush();
				superUpLeftImage[i] = null;
			}
			this.superUpLeftImage = null;
		}
		System.gc();
		if (this.tomatoWalkImage != null) {
			for (int i=0; i<tomatoWalkImage.length; i++) {
				if (tomatoWalkImage[i] != null) tomatoWalkImage[i].flush();
				tomatoWalkImage[i] = null;
			}
			tomatoWalkImage = null;
		}
		if (this.tomatoDieImage != null) {
			for (int i=0; i<tomatoDieImage.length; i++) {
				if (tomatoDieImage[i] != null) tomatoDieImage[i].flush();
				tomatoDieImage[i] = null;
			}			
			tomatoDieImage = null;
		}
		if (this.carrotWalkImage != null) {
			for (int i=0; i<carrotWalkImage.length; i++) {
				if (carrotWalkImage[i] != null) carrotWalkImage[i].flush();
				carrotWalkImage[i] = null;
			}			
			carrotWalkImage = null;
		}
		if (this.carrotDieImage != null) {
			for (int i=0; i<carrotDieImage.length; i++) {
				if (carrotDieImage[i] != null) carrotDieImage[i].flush();
				carrotDieImage[i] = null;
			}			
			carrotDieImage = null;
		}
		if (this.carrotInOutImage != null) {
			for (int i=0; i<carrotInOutImage.length; i++) {
				if (carrotInOutImage[i] != null) carrotInOutImage[i].flush();
				carrotInOutImage[i] = null;
			}			
			carrotInOutImage = null;
		}
		if (this.turnupWalkImage != null) {
			for (int i=0; i<turnupWalkImage.length; i++) {
				if (turnupWalkImage[i] != null) turnupWalkImage[i].flush();
				turnupWalkImage[i] = null;
			}
			turnupWalkImage = null;
		}
		if (this.turnupDieImage != null) {
			for (int i=0; i<turnupDieImage.length; i++) {
				if (turnupDieImage[i] != null) turnupDieImage[i].flush();
				turnupDieImage[i] = null;
			}
			turnupDieImage = null;
		}
		if (this.turnupInOutImage != null) {
			for (int i=0; i<turnupInOutImage.length; i++) {
				if (turnupInOutImage[i] != null) turnupInOutImage[i].flush();
				turnupInOutImage[i] = null;
			}
			turnupInOutImage = null;
		}
		if (digits != null) {
			for (int i=0; i<digits.length; i++){
				digits[i].flush();
				digits[i] = null;
			}
			digits = null;
		}
		if (stringNumbers != null){
			for (int i=0;i<stringNumbers.length;i++)
				stringNumbers[i] = null;
			stringNumbers = null;
		}
		mediaTracker = null;
		logo = null;
		backImage = null;
		// Finalization and garbage collection are asked for after all references are dropped, so
		// the flushed images can be reclaimed.
		System.runFinalization();
		System.gc();
	}
}
