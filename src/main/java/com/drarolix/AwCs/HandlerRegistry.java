/*
 * Groups one settings object per casino game, all built with the same PlayerData. The PlayerData
 * constructor fills every field; the no-argument constructor leaves them all null, owner included.
 */
package com.drarolix.AwCs;

import unnamed.BaccaratSettings;
import unnamed.BlackjackSettings;
import unnamed.CrapsSettings;
import unnamed.DerbySettings;
import unnamed.RouletteSettings;
import unnamed.SlotsSettings;
import unnamed.TexasHoldemNlSettings;
import unnamed.TexasHoldemSettings;
import unnamed.ThreeCardPokerSettings;
import unnamed.VideoKenoSettings;
import unnamed.VideoPokerSettings;
import unnamed.PlayerData;

public class HandlerRegistry {
	public BaccaratSettings baccarat;
	public BlackjackSettings blackjack;
	public CrapsSettings craps;
	public DerbySettings derby;
	public RouletteSettings roulette;
	public SlotsSettings slots;
	public TexasHoldemSettings texasHoldem;
	public TexasHoldemNlSettings texasHoldemNl;
	public ThreeCardPokerSettings threeCardPoker;
	public VideoKenoSettings videoKeno;
	public VideoPokerSettings videoPoker;
	private PlayerData owner;

	public HandlerRegistry() {
		// Empty constructor
	}
	/**
	 * owner is stored first, and each of the eleven settings objects receives that same instance.
	 */
	public HandlerRegistry(PlayerData data) {
		owner = data;
		baccarat = new BaccaratSettings(owner);
		blackjack = new BlackjackSettings(owner);
		craps = new CrapsSettings(owner);
		derby = new DerbySettings(owner);
		roulette = new RouletteSettings(owner);
		slots = new SlotsSettings(owner);
		texasHoldem = new TexasHoldemSettings(owner);
		texasHoldemNl = new TexasHoldemNlSettings(owner);
		threeCardPoker = new ThreeCardPokerSettings(owner);
		videoKeno = new VideoKenoSettings(owner);
		videoPoker = new VideoPokerSettings(owner);
	}
}
