/*
 * Holds one player's casino profile: wallet and bank balances, level, trophies, per-game
 * statistics and per-game table settings, plus the per-user save nodes in the settings tree. load
 * resets every field through resetDefaults, after which loadPrefs or loadState lays stored values
 * over the defaults, and saveGame runs loadState against a node switched to mode 1 before
 * committing the settings. Play results come in through adjustWallet, updateLevel and
 * checkTrophies, which clamp balances, raise the level and call unlockTrophy, and these push forms
 * onto the session's form stack. stats and settings use the same per-game slot numbers in
 * resetDefaults and loadState.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;
import com.drarolix.AwCs.HandlerRegistry;

public class PlayerData extends Form
{
  /**
   * One 64-bit flag word for each index 0 to 10, read and set through isFlagSet and setFlag and
   * persisted as m_flags_0 to m_flags_10.
   */
  private long[] gameFlags = new long[11];
  /**
   * Set the first time the wallet overflows into the bank, so that alert form is pushed only once;
   * resetDefaults clears it and loadState restores it.
   */
  private boolean shownFullWalletAlert;
  private boolean shownLowWalletAlert;
  boolean dontShowBankOdMessage;
  /**
   * Built with this object as owner; resetDefaults and loadState reach each game's settings
   * through its fields.
   */
  public HandlerRegistry settings;
  /**
   * Eleven slots that only resetDefaults fills, so they are null until load runs. The slot order
   * is 0 baccarat, 1 blackjack, 2 Texas Hold'em no-limit, 3 craps, 4 derby, 5 roulette, 6 slots, 7
   * Texas Hold'em, 8 three card poker, 9 video keno and 10 video poker, as the keys in loadState
   * show.
   */
  public GameStats[] stats;
  /**
   * Twenty-five unlock flags; checkTrophies and updateLevel award indexes 0 to 9 through
   * unlockTrophy.
   */
  public boolean[] trophies;
  int coreFormId;
  int overdraftLimit;
  /**
   * adjustWallet keeps this between 0 and 9,999,999 and moves anything above into bankMoney.
   */
  int wallet;
  /**
   * Capped at 999,999,999 by addBankMoney and adjustWallet.
   */
  int bankMoney;
  public int gameType;
  private int backgroundColor;
  /**
   * Runs from 0 to 4 as computed by updateLevel, which only ever raises it.
   */
  public int level;
  public boolean isNoLimit;
  public boolean showDouble;
  public boolean stopAnims;
  public boolean clearSelected = false;

  /**
   * Fetched once when the object is built; every save path and every pushed form goes through it.
   */
  GameScreen awSession = (GameScreen) Component.getEngine();

  /**
   * Allocates the arrays but leaves stats empty, so resetDefaults, reached through load, must run
   * before any code reads stats.
   */
  public PlayerData()
  {
    this.settings = new HandlerRegistry(this);
    this.stats = new GameStats[11];
    this.trophies = new boolean[25];

    setName("frmuser");

  }

  /**
   * Lets the base form load first and returns its error unchanged. On success every field is
   * reset, so stored values have to be applied afterwards with loadPrefs or loadState.
   */
  public final Result load(int id, Object arg)
  {
    Result result;
    if ((result = super.load(id, arg)).isError()) {
      return result;
    }

    resetDefaults();

    return Result.OK;
  }

  /**
   * Builds the path users, safe user name, saves, mode-N (mode 3 gives mode-3) and reports whether
   * the last child exists. That last lookup passes 0 and its result is tested for null. A user
   * with no safe name, or an empty one, gets false.
   */
  public final boolean hasSave(int mode)
  {
    StringBuffer userName;
    boolean hasName = (awSession.userManager).getSafeUserName((awSession.userManager).state.currentUser, (userName = new StringBuffer()));
    if (hasName) {
      if (userName.length() > 0) {
        return (((((Display2.getSettings()).openChild("users", 1)).openChild(userName.toString(), 1)).openChild("saves", 1)).openChild(new StringBuffer().append("mode-").append(mode).toString(), 0) != null);
      }
    }
    return false;
  }

  /**
   * Uses the same lookup as hasSave. When the mode node exists it is detached from its saves
   * parent; otherwise nothing changes.
   */
  public final void clearSave(int mode) {
    StringBuffer userName;
    boolean hasName = (awSession.userManager).getSafeUserName((awSession.userManager).state.currentUser, (userName = new StringBuffer()));
    if ((hasName) && 
      (userName.length() > 0)) {
      SettingsNode savesNode = (((Display2.getSettings()).openChild("users", 1)).openChild(userName.toString(), 1)).openChild("saves", 1);
      SettingsNode saveNode = savesNode.openChild(new StringBuffer().append("mode-").append(mode).toString(), 0);
      if (saveNode != null)
        savesNode.removeChild(saveNode);
    }
  }

  /**
   * Opens the mode-N node with 1 as the last argument, switches it to mode 0, closes this form and
   * asks the form manager to rebuild forms from that node. With no usable user name it does
   * nothing and returns OK.
   */
  public final Result loadSave(int mode, boolean flag)
  {
    Result result = Result.OK;
    StringBuffer userName;
    if ((awSession.userManager).getSafeUserName((awSession.userManager).state.currentUser, (userName = new StringBuffer()))) {
      if (userName.length() > 0) {
        SettingsNode saveNode = ((((Display2.getSettings()).openChild("users", 1)).openChild(userName.toString(), 1)).openChild("saves", 1)).openChild(new StringBuffer().append("mode-").append(mode).toString(), 1);
        saveNode.setMode(0);
        (awSession.ui.forms).closeForm(getFormId());
        result = (awSession.ui.forms).loadForms(saveNode);
      }
    }
    return result;
  }

  /**
   * Restores a fresh profile: new stats objects, no trophies or flags, 1000 in the wallet, 200 in
   * the bank, level 0, animations on in every game and table values at 0. These numbers match the
   * fallback arguments loadState passes for the same fields.
   */
  final void resetDefaults() {
    for (int i = 0; i < 11; i++) {
      // The stats are replaced here, not just zeroed, so the per-game zeroing below works on these
      // fresh objects.
      this.stats[i] = new GameStats(this);
    }
    for (int i = 0; i < 25; i++) {
      this.trophies[i] = false;
    }
    this.gameType = 6;
    this.shownFullWalletAlert = false;
    this.shownLowWalletAlert = false;
    this.dontShowBankOdMessage = false;
    for (int i = 0; i < 11; i++) {
      this.gameFlags[i] = 0L;
    }
    this.coreFormId = 0;
    this.wallet = 1000;
    this.bankMoney = 200;
    this.overdraftLimit = 0;
    this.backgroundColor = TileLayer.packRgb(68, 120, 68);
    this.level = 0;

    (this.settings.baccarat).animations = true;
    (this.settings.baccarat).limit = 0;
    (this.settings.baccarat).tableBetsValue = 0;
    (this.settings.baccarat).tableValueChanged = false;
    (this.stats[0]).gamesPlayed = 0;
    (this.stats[0]).bets = 0;
    (this.stats[0]).winnings = 0;

    (this.settings.blackjack).animations = true;
    (this.settings.blackjack).limit = 0;
    (this.settings.blackjack).tableBetsValue = 0;
    (this.settings.blackjack).tableValueChanged = false;
    (this.stats[1]).winnings = 0;
    (this.stats[1]).bets = 0;
    (this.stats[1]).gamesPlayed = 0;

    (this.settings.craps).animations = true;
    (this.settings.craps).tableLevel = 0;
    (this.settings.craps).tableBetsValue = 0;
    (this.settings.craps).tableValueChanged = false;
    (this.settings.craps).showInvalidRepeatAlert = true;
    (this.stats[3]).winnings = 0;
    (this.stats[3]).bets = 0;
    (this.stats[3]).gamesPlayed = 0;

    (this.settings.derby).animations = true;
    (this.stats[4]).winnings = 0;
    (this.stats[4]).bets = 0;
    (this.stats[4]).gamesPlayed = 0;

    (this.settings.roulette).animations = true;
    (this.settings.roulette).tableLevel = 0;
    (this.settings.roulette).tableBetsValue = 0;
    (this.settings.roulette).tableValueChanged = false;
    (this.stats[5]).winnings = 0;
    (this.stats[5]).bets = 0;
    (this.stats[5]).gamesPlayed = 0;

    (this.settings.slots).animations = true;
    (this.stats[6]).winnings = 0;
    (this.stats[6]).bets = 0;
    (this.stats[6]).gamesPlayed = 0;

    (this.settings.texasHoldem).animations = true;
    (this.settings.texasHoldem).isNoLimit = false;
    (this.settings.texasHoldem).limit = 0;
    (this.settings.texasHoldem).tableBetsValue = 0;
    (this.settings.texasHoldem).tableValueChanged = false;
    (this.stats[7]).winnings = 0;
    (this.stats[7]).bets = 0;
    (this.stats[7]).gamesPlayed = 0;

    (this.settings.texasHoldemNl).animations = true;
    (this.settings.texasHoldemNl).isNoLimit = true;
    (this.settings.texasHoldemNl).limit = 0;
    (this.settings.texasHoldemNl).tableBetsValue = 0;
    (this.settings.texasHoldemNl).tableValueChanged = false;
    (this.stats[2]).winnings = 0;
    (this.stats[2]).bets = 0;
    (this.stats[2]).gamesPlayed = 0;

    (this.settings.threeCardPoker).animations = true;
    (this.settings.threeCardPoker).level = 0;
    (this.settings.threeCardPoker).tableBetsValue = 0;
    (this.settings.threeCardPoker).tableValueChanged = false;
    (this.stats[8]).winnings = 0;
    (this.stats[8]).bets = 0;
    (this.stats[8]).gamesPlayed = 0;

    (this.settings.videoKeno).animations = true;
    (this.stats[9]).winnings = 0;
    (this.stats[9]).bets = 0;
    (this.stats[9]).gamesPlayed = 0;

    (this.settings.videoPoker).animations = true;
    (this.settings.videoPoker).autoBetMax = false;
    (this.settings.videoPoker).jacks = true;
    (this.stats[10]).winnings = 0;
    (this.stats[10]).bets = 0;
    (this.stats[10]).gamesPlayed = 0;
  }

  /**
   * Returns FAILED in demo mode or when the user has no display name. Otherwise the user node is
   * found by the safe name and the display name is stored under name. The prefs child is marked
   * changed and put into mode 1 before loadState walks it, and the result is whatever
   * commitSettings returns.
   */
  public final Result saveGame()
  {
    Result result = Result.FAILED;
    if (awSession.isDemo()) {
      return result;
    }
    StringBuffer displayName = new StringBuffer();
    StringBuffer safeName = new StringBuffer();
    boolean hasName = (awSession.userManager).getUserName((awSession.userManager).state.currentUser, displayName);
    (awSession.userManager).getSafeUserName((awSession.userManager).state.currentUser, safeName);
    if (hasName && displayName.length() > 0) {
      SettingsNode userNode = ((Display2.getSettings()).openChild("users", 1)).openChild(safeName.toString(), 1);

      userNode.setMode(1);
      userNode.getString("name", displayName.toString(), "");

      SettingsNode prefsNode = (userNode.openChild("prefs", 2));
      prefsNode.markChanged(true);
      prefsNode.setMode(1);
      // This is the same loadState pass that loadPrefs runs on a mode 0 node, so the set of keys
      // handled on save and on load is defined in one method.
      loadState(prefsNode);
      result = Display2.commitSettings();
    }
    return result;
  }

  /**
   * Reads the prefs node of the given user index, narrowed to short, after switching it to mode 0.
   * With no usable name it returns FAILED and leaves every field alone; otherwise it returns
   * loadState's result.
   */
  public final Result loadPrefs(int user) {
    Result result = Result.FAILED;
    StringBuffer userName;
    if ((awSession.userManager).getSafeUserName((short) user, userName = new StringBuffer()))
      if (userName.length() > 0) {
        SettingsNode prefsNode = (((Display2.getSettings()).openChild("users", 1)).openChild(userName.toString(), 1)).openChild("prefs", 1);
        prefsNode.setMode(0);
        result = loadState(prefsNode);
      }
    return result;
  }

  /**
   * Tests bits of one flag word. For example, with word 5 (binary 101), flag 4 is set and flag 2
   * is not. index must be 0 to 10.
   */
  public final boolean isFlagSet(int index, int flag) {
    if ((this.gameFlags[index] & flag) != 0L)
      return true;
    return false;
  }

  /**
   * Bits are only ever added here; resetDefaults is the one place that clears them.
   */
  public final void setFlag(int index, int flag) {
    this.gameFlags[index] |= flag;
  }

  public final int getCoreFormId() {
    return this.coreFormId;
  }

  public final void setCoreFormId(int coreFormId) {
    this.coreFormId = coreFormId;
  }

  /**
   * True when the player's level is at or above the requirement, so a player at level 3 passes
   * checks for 0 through 3.
   */
  public final boolean isLevelReached(int requiredLevel) {
    if (requiredLevel <= this.level) {
      return true;
    }
    return false;
  }

  /**
   * Adds the amount and caps the result at 999,999,999.
   */
  final void addBankMoney(int amount) {
    this.bankMoney += amount;
    if (this.bankMoney > 999999999)
      this.bankMoney = 999999999;
  }

  /**
   * Applies a win or loss, floors the wallet at 0 and moves any excess over 9,999,999 into the
   * bank. For example, 9,999,000 plus 5,000 gives 10,004,000, so 4,001 goes to the bank and the
   * wallet stays at 9,999,999. If the bank then passes its cap, it is clamped and form 1292 is
   * pushed on every such overflow; otherwise form 1293 appears once per profile.
   */
  public final void adjustWallet(int amount)
  {
    this.wallet += amount;
    // A loss larger than the balance just empties the wallet, and the shortfall is not recorded
    // anywhere.
    if (this.wallet < 0) {
      this.wallet = 0;
    }
    if (this.wallet > 9999999) {
      // overflow from the wallet goes to the bank
      this.bankMoney += this.wallet - 9999999;
      this.wallet = 9999999;
      if (this.bankMoney > 999999999) {
        this.bankMoney = 999999999;
        (awSession.ui.forms).pushForm(1292, new SaveScreen(), this);
      }
      else if (!this.shownFullWalletAlert) {
        this.shownFullWalletAlert = true;
        (awSession.ui.forms).pushForm(1293, new SaveScreen(), this);
      }
    }
  }

  /**
   * Sums games played and bets over all eleven stats, then tests the tiers from 4 down, so the
   * highest matching tier wins. Any one condition in a tier is enough: a wallet of 12,000 with few
   * games and bets reaches tier 2. Returns true only when the tier is above the stored level. In
   * that case a level-up form is pushed, and trophies 3, 2 and 1 are granted for levels 4, 3 and
   * 2.
   */
  public final boolean updateLevel() {
    int newLevel = 0;
    boolean levelUp;
    int money = this.wallet;
    int totalGames = 0;
    int totalBets = 0;
    for (int m = 0; m < 11; m++) {
      totalGames += (this.stats[m]).gamesPlayed;
      totalBets += (this.stats[m]).bets;
    }
    // clearSelected is set whenever any tier matches, even when the level does not rise.
    if ((totalGames == 5000) || (money >= 50000) || (totalBets >= 500000)) {
      newLevel = 4; this.clearSelected = true; 
    }
    else 
      if ((totalGames == 2000) || (money >= 25000) || (totalBets >= 250000)) {
        newLevel = 3; this.clearSelected = true; 
      }
      else 
        if ((totalGames == 500) || (money >= 10000) || (totalBets >= 25000)) {
          newLevel = 2; this.clearSelected = true; 
        }
        else 
          if ((totalGames == 20) || (money >= 5000) || (totalBets >= 2500)) {
            newLevel = 1; this.clearSelected = true;
          }
    // Levels never drop, because a lower tier, including 0, leaves level unchanged.
    if (newLevel > this.level) {
      this.level = newLevel;
      levelUp = true;
      this.clearSelected = true;
      // Game types 6, 4, 9 and 10 get form 1311; every other type gets form 1310.
      switch (this.gameType)
      {
      case 6:
      case 4:
      case 9:
      case 10:
        (awSession.ui.forms).pushForm(1311, new ActionHandler(), this);
        break;
      default:
        (awSession.ui.forms).pushForm(1310, new ActionHandler(), this);
      }
      // Checked from the highest trophy down, so a jump from level 1 to 4 grants trophies 3, 2 and
      // 1 in that order within this one call.
      if ((!this.trophies[3]) && (this.level >= 4)) {
        unlockTrophy(3);
      }
      if ((!this.trophies[2]) && (this.level >= 3)) {
        unlockTrophy(2);
      }
      if ((!this.trophies[1]) && (this.level >= 2)) {
        unlockTrophy(1);
      }
    } else {
      levelUp = false;
    }
    return levelUp;
  }

  /**
   * Does nothing for a trophy already owned. Otherwise form 1270 must be pushed before findForm
   * can look it up and call showTrophy on it; the flag is then set and sound 4034 played.
   */
  public final void unlockTrophy(int trophy)
  {
    if (!this.trophies[trophy]) {
      (awSession.ui.forms).pushForm(1270, new OptionSelector(), this);
      ((OptionSelector)(awSession.ui.forms).findForm(1270)).showTrophy(trophy, false);
      this.trophies[trophy] = true;
      awSession.sound.play(4034);
    }
  }

  public final int getWallet() {
    return this.wallet;
  }

  /**
   * Grants trophies from one round's figures. Trophy 0 needs a bet of at least 1000 with zero
   * winnings and flag false, or a totalBet of at least 1000. Trophies 4, 5 and 6 need winnings of
   * 100, 5000 and 50000; each is tested on its own, so a win of 60,000 grants all three in one
   * call.
   */
  public final void checkTrophies(int bet, int winnings, boolean flag, int totalBet)
  {
    if ((!this.trophies[0]) && (bet >= 1000) && (winnings == 0) && (!flag)) {
      unlockTrophy(0);
    }
    else if ((totalBet >= 1000) && (!this.trophies[0])) {
      unlockTrophy(0);
    }
    if ((!this.trophies[4]) && (winnings >= 100)) {
      unlockTrophy(4);
    }
    if ((!this.trophies[5]) && (winnings >= 5000)) {
      unlockTrophy(5);
    }
    if ((!this.trophies[6]) && (winnings >= 50000)) {
      unlockTrophy(6);
    }
    // Once trophy 9 is owned, the count of tried games is skipped. Before that, 3, 6 and 8
    // distinct games with gamesPlayed above 0 grant trophies 7, 8 and 9.
    if (!(this.trophies[9])) {
      // count the games that have been played at least once
      int gamesTried = 0;
      for (int j = 0; j < 11; j++) {
        if ((this.stats[j]).gamesPlayed > 0) {
          gamesTried++;
        }
      }
      if ((!this.trophies[7]) && (gamesTried >= 3)) {
        unlockTrophy(7);
      }
      if ((!this.trophies[8]) && (gamesTried >= 6)) {
        unlockTrophy(8);
      }
      // No ownership test is needed here, because the outer check already excludes an owned trophy
      // 9.
      if (gamesTried >= 8)
        unlockTrophy(9);
    }
  }

  /**
   * Looks up a table limit by level 0 to 4 and game type. Types 2 and 7 scale 2, 20, 200, 2000,
   * 20000; types 6, 9 and 10 always get 0; the rest get 1, 10, 100, 250, 1000. Type 7 at level 3
   * gives 2000, and a level outside 0 to 4 gives 0.
   */
  public static int getTableLimit(int gameType, int level)
  {
    switch (level) {
    case 0:
      switch (gameType) {
      case 2:
      case 7:
        return 2;
      case 6:
      case 9:
      case 10:
        return 0;
      }
      // Reached by every game type that the inner switch does not list.
      return 1;
    case 1:
      switch (gameType) {
      case 2:
      case 7:
        return 20;
      case 6:
      case 9:
      case 10:
        return 0;
      }
      return 10;
    case 2:
      switch (gameType) {
      case 2:
      case 7:
        return 200;
      case 6:
      case 9:
      case 10:
        return 0;
      }
      return 100;
    case 3:
      switch (gameType) {
      case 2:
      case 7:
        return 2000;
      case 6:
      case 9:
      case 10:
        return 0;
      }
      return 250;
    case 4:
      switch (gameType) {
      case 2:
      case 7:
        return 20000;
      case 6:
      case 9:
      case 10:
        return 0;
      }
      return 1000;
    }
    return 0;
  }

  /**
   * Has the same layout as getTableLimit with its own figures. Types 2 and 7 give 4, 40, 400,
   * 4000, 40000; type 6 gives 1, 5, 25, 100, 100; types 9 and 10 give 1, 5, 5, 25, 25; the rest
   * give 250, 500, 5000, 20000, 50000. Type 9 at level 2 therefore gives 5, and a level outside 0
   * to 4 gives 0.
   */
  public static int getTableBetLimit(int gameType, int level)
  {
    switch (level) {
    case 0:
      switch (gameType) {
      case 2:
      case 7:
        return 4;
      case 6:
        return 1;
      case 9:
        return 1;
      case 10:
        return 1;
      }
      return 250;
    case 1:
      switch (gameType) {
      case 2:
      case 7:
        return 40;
      case 6:
        return 5;
      case 9:
        return 5;
      case 10:
        return 5;
      }
      return 500;
    case 2:
      switch (gameType) {
      case 2:
      case 7:
        return 400;
      case 6:
        return 25;
      case 9:
        return 5;
      case 10:
        return 5;
      }
      return 5000;
    case 3:
      switch (gameType) {
      case 2:
      case 7:
        return 4000;
      case 6:
        return 100;
      case 9:
        return 25;
      case 10:
        return 25;
      }
      return 20000;
    case 4:
      switch (gameType) {
      case 2:
      case 7:
        return 40000;
      case 6:
        return 100;
      case 9:
        return 25;
      case 10:
        return 25;
      }
      return 50000;
    }
    return 0;
  }

  public final int getBackgroundColor() {
    return this.backgroundColor;
  }

  /**
   * Runs the base state first. Each field then goes through a get call that takes a key, the
   * current value and a fallback equal to its reset default. The keys must stay as written: craps
   * and roulette tableLevel and the three card poker level are stored under .limit keys, the
   * no-limit Hold'em keys use texasHoldemNL, and stats keys use GAME_ names for their slot
   * numbers. Returns OK whatever the node held.
   */
  protected final Result loadState(SettingsNode node)
  {
    super.loadState(node);
    this.gameType = node.getInt("m_currentGameType", this.gameType, 6);
    this.shownFullWalletAlert = node.getBoolean("m_shownFullWalletAlert", this.shownFullWalletAlert, false);
    this.shownLowWalletAlert = node.getBoolean("m_shownLowWalletAlert", this.shownLowWalletAlert, false);
    this.dontShowBankOdMessage = node.getBoolean("m_dontShowBankODMessageAgain", this.dontShowBankOdMessage, false);
    this.isNoLimit = node.getBoolean("m_isNoLimit", this.isNoLimit, false);
    this.showDouble = node.getBoolean("showDouble", this.showDouble, false);
    this.stopAnims = node.getBoolean("stopAnims", this.stopAnims, false);
    this.clearSelected = node.getBoolean("clearSelected", this.clearSelected, false);
    for (int j = 0; j < 11; j++)
    {
      // Keys run from m_flags_0 to m_flags_10, one per flag word.
      this.gameFlags[j] = node.getLong(new StringBuffer().append("m_flags_").append(j).toString(), this.gameFlags[j], 0L, 0);
    }
    this.coreFormId = node.getInt("m_coreFormID", this.coreFormId, 0);
    this.wallet = node.getInt("m_wallet", this.wallet, 1000);
    this.bankMoney = node.getInt("m_bankMoney", this.bankMoney, 200);
    this.overdraftLimit = node.getInt("m_overdraftLimit", this.overdraftLimit, 0);
    this.level = node.getInt("m_level", this.level, 0);

    // Keys run from m_trophies_0 to m_trophies_24.
    for (int j = 0; j < 25; j++) {
      this.trophies[j] = node.getBoolean(new StringBuffer().append("m_trophies_").append(j).toString(), this.trophies[j], false);
    }
    (this.settings.derby).animations = node.getBoolean("m_settings.derby.animations", (this.settings.derby).animations, true);
    (this.stats[4]).winnings = node.getInt("m_stats.GAME_DERBY.winnings", (this.stats[4]).winnings, 0);
    (this.stats[4]).bets = node.getInt("m_stats.GAME_DERBY.bets", (this.stats[4]).bets, 0);
    (this.stats[4]).gamesPlayed = node.getInt("m_stats.GAME_DERBY.gamesPlayed", (this.stats[4]).gamesPlayed, 0);
    (this.settings.slots).animations = node.getBoolean("m_settings.slots.animations", (this.settings.slots).animations, true);
    (this.stats[6]).winnings = node.getInt("m_stats.GAME_SLOTS.winnings", (this.stats[6]).winnings, 0);
    (this.stats[6]).bets = node.getInt("m_stats.GAME_SLOTS.bets", (this.stats[6]).bets, 0);
    (this.stats[6]).gamesPlayed = node.getInt("m_stats.GAME_SLOTS.gamesPlayed", (this.stats[6]).gamesPlayed, 0);
    (this.settings.videoKeno).animations = node.getBoolean("m_settings.videoKeno.animations", (this.settings.videoKeno).animations, true);
    (this.stats[9]).winnings = node.getInt("m_stats.GAME_VIDEO_KENO.winnings", (this.stats[9]).winnings, 0);
    (this.stats[9]).bets = node.getInt("m_stats.GAME_VIDEO_KENO.bets", (this.stats[9]).bets, 0);
    (this.stats[9]).gamesPlayed = node.getInt("m_stats.GAME_VIDEO_KENO.gamesPlayed", (this.stats[9]).gamesPlayed, 0);
    (this.settings.videoPoker).animations = node.getBoolean("m_settings.videoPoker.animations", (this.settings.videoPoker).animations, true);
    (this.settings.videoPoker).autoBetMax = node.getBoolean("m_settings.videoPoker.autoBetMax", (this.settings.videoPoker).autoBetMax, false);
    (this.settings.videoPoker).jacks = node.getBoolean("m_settings.videoPoker.jacks", (this.settings.videoPoker).jacks, true);
    (this.stats[10]).winnings = node.getInt("m_stats.GAME_VIDEO_POKER.winnings", (this.stats[10]).winnings, 0);
    (this.stats[10]).bets = node.getInt("m_stats.GAME_VIDEO_POKER.bets", (this.stats[10]).bets, 0);
    (this.stats[10]).gamesPlayed = node.getInt("m_stats.GAME_VIDEO_POKER.gamesPlayed", (this.stats[10]).gamesPlayed, 0);
    (this.settings.craps).animations = node.getBoolean("m_settings.craps.animations", (this.settings.craps).animations, true);
    (this.settings.craps).tableLevel = node.getInt("m_settings.craps.limit", (this.settings.craps).tableLevel, 0);
    (this.settings.craps).tableBetsValue = node.getInt("m_settings.craps.tableBetsValue", (this.settings.craps).tableBetsValue, 0);
    (this.settings.craps).tableValueChanged = node.getBoolean("m_settings.craps.tableValueChanged", (this.settings.craps).tableValueChanged, false);
    (this.settings.craps).showInvalidRepeatAlert = node.getBoolean("m_settings.craps.showInvalidRepeatAlert", (this.settings.craps).showInvalidRepeatAlert, true);
    (this.stats[3]).winnings = node.getInt("m_stats.GAME_CRAPS.winnings", (this.stats[3]).winnings, 0);
    (this.stats[3]).bets = node.getInt("m_stats.GAME_CRAPS.bets", (this.stats[3]).bets, 0);
    (this.stats[3]).gamesPlayed = node.getInt("m_stats.GAME_CRAPS.gamesPlayed", (this.stats[3]).gamesPlayed, 0);
    (this.settings.roulette).animations = node.getBoolean("m_settings.roulette.animations", (this.settings.roulette).animations, true);
    (this.settings.roulette).tableLevel = node.getInt("m_settings.roulette.limit", (this.settings.roulette).tableLevel, 0);
    (this.settings.roulette).tableBetsValue = node.getInt("m_settings.roulette.tableBetsValue", (this.settings.roulette).tableBetsValue, 0);
    (this.settings.roulette).tableValueChanged = node.getBoolean("m_settings.roulette.tableValueChanged", (this.settings.roulette).tableValueChanged, false);
    (this.stats[5]).winnings = node.getInt("m_stats.GAME_ROULETTE.winnings", (this.stats[5]).winnings, 0);
    (this.stats[5]).bets = node.getInt("m_stats.GAME_ROULETTE.bets", (this.stats[5]).bets, 0);
    (this.stats[5]).gamesPlayed = node.getInt("m_stats.GAME_ROULETTE.gamesPlayed", (this.stats[5]).gamesPlayed, 0);
    (this.settings.baccarat).animations = node.getBoolean("m_settings.baccarat.animations", (this.settings.baccarat).animations, true);
    (this.settings.baccarat).limit = node.getInt("m_settings.baccarat.limit", (this.settings.baccarat).limit, 0);
    (this.settings.baccarat).tableBetsValue = node.getInt("m_settings.baccarat.tableBetsValue", (this.settings.baccarat).tableBetsValue, 0);
    (this.settings.baccarat).tableValueChanged = node.getBoolean("m_settings.baccarat.tableValueChanged", (this.settings.baccarat).tableValueChanged, false);
    (this.stats[0]).winnings = node.getInt("m_stats.GAME_BACCARAT.winnings", (this.stats[0]).winnings, 0);
    (this.stats[0]).bets = node.getInt("m_stats.GAME_BACCARAT.bets", (this.stats[0]).bets, 0);
    (this.stats[0]).gamesPlayed = node.getInt("m_stats.GAME_BACCARAT.gamesPlayed", (this.stats[0]).gamesPlayed, 0);
    (this.settings.blackjack).animations = node.getBoolean("m_settings.blackjack.animations", (this.settings.blackjack).animations, true);
    (this.settings.blackjack).limit = node.getInt("m_settings.blackjack.limit", (this.settings.blackjack).limit, 0);
    (this.settings.blackjack).tableBetsValue = node.getInt("m_settings.blackjack.tableBetsValue", (this.settings.blackjack).tableBetsValue, 0);
    (this.settings.blackjack).tableValueChanged = node.getBoolean("m_settings.blackjack.tableValueChanged", (this.settings.blackjack).tableValueChanged, false);
    (this.stats[1]).winnings = node.getInt("m_stats.GAME_BLACKJACK.winnings", (this.stats[1]).winnings, 0);
    (this.stats[1]).bets = node.getInt("m_stats.GAME_BLACKJACK.bets", (this.stats[1]).bets, 0);
    (this.stats[1]).gamesPlayed = node.getInt("m_stats.GAME_BLACKJACK.gamesPlayed", (this.stats[1]).gamesPlayed, 0);
    (this.settings.texasHoldem).animations = node.getBoolean("m_settings.texasHoldem.animations", (this.settings.texasHoldem).animations, true);
    (this.settings.texasHoldem).limit = node.getInt("m_settings.texasHoldem.limit", (this.settings.texasHoldem).limit, 0);
    (this.settings.texasHoldem).tableBetsValue = node.getInt("m_settings.texasHoldem.tableBetsValue", (this.settings.texasHoldem).tableBetsValue, 0);
    (this.settings.texasHoldem).tableValueChanged = node.getBoolean("m_settings.texasHoldem.tableValueChanged", (this.settings.texasHoldem).tableValueChanged, false);
    (this.settings.texasHoldem).isNoLimit = node.getBoolean("m_settings.texasHoldem.isNoLimit", (this.settings.texasHoldem).isNoLimit, false);
    (this.stats[7]).winnings = node.getInt("m_stats.GAME_TEXAS_HOLDEM.winnings", (this.stats[7]).winnings, 0);
    (this.stats[7]).bets = node.getInt("m_stats.GAME_TEXAS_HOLDEM.bets", (this.stats[7]).bets, 0);
    (this.stats[7]).gamesPlayed = node.getInt("m_stats.GAME_TEXAS_HOLDEM.gamesPlayed", (this.stats[7]).gamesPlayed, 0);
    (this.settings.texasHoldemNl).animations = node.getBoolean("m_settings.texasHoldemNL.animations", (this.settings.texasHoldemNl).animations, true);
    (this.settings.texasHoldemNl).limit = node.getInt("m_settings.texasHoldemNL.limit", (this.settings.texasHoldemNl).limit, 0);
    (this.settings.texasHoldemNl).tableBetsValue = node.getInt("m_settings.texasHoldemNL.tableBetsValue", (this.settings.texasHoldemNl).tableBetsValue, 0);
    (this.settings.texasHoldemNl).tableValueChanged = node.getBoolean("m_settings.texasHoldemNL.tableValueChanged", (this.settings.texasHoldemNl).tableValueChanged, false);
    (this.settings.texasHoldemNl).isNoLimit = node.getBoolean("m_settings.texasHoldemNL.isNoLimit", (this.settings.texasHoldemNl).isNoLimit, true);
    (this.stats[2]).winnings = node.getInt("m_stats.GAME_TEXAS_HOLDEM_NL.winnings", (this.stats[2]).winnings, 0);
    (this.stats[2]).bets = node.getInt("m_stats.GAME_TEXAS_HOLDEM_NL.bets", (this.stats[2]).bets, 0);
    (this.stats[2]).gamesPlayed = node.getInt("m_stats.GAME_TEXAS_HOLDEM_NL.gamesPlayed", (this.stats[2]).gamesPlayed, 0);
    (this.settings.threeCardPoker).animations = node.getBoolean("m_settings.threeCardPoker.animations", (this.settings.threeCardPoker).animations, true);
    (this.settings.threeCardPoker).level = node.getInt("m_settings.threeCardPoker.limit", (this.settings.threeCardPoker).level, 0);
    (this.settings.threeCardPoker).tableBetsValue = node.getInt("m_settings.threeCardPoker.tableBetsValue", (this.settings.threeCardPoker).tableBetsValue, 0);
    (this.settings.threeCardPoker).tableValueChanged = node.getBoolean("m_settings.threeCardPoker.tableValueChanged", (this.settings.threeCardPoker).tableValueChanged, false);
    (this.stats[8]).winnings = node.getInt("m_stats.GAME_THREE_CARD_POKER.winnings", (this.stats[8]).winnings, 0);
    (this.stats[8]).bets = node.getInt("m_stats.GAME_THREE_CARD_POKER.bets", (this.stats[8]).bets, 0);
    (this.stats[8]).gamesPlayed = node.getInt("m_stats.GAME_THREE_CARD_POKER.gamesPlayed", (this.stats[8]).gamesPlayed, 0);

    return Result.OK;
  }
}
