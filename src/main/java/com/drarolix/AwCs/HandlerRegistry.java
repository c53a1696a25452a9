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
	public BaccaratSettings firstHandler;
	public BlackjackSettings secondHandler;
	public CrapsSettings thirdHandler;
	public DerbySettings fourthHandler;
	public RouletteSettings fifthHandler;
	public SlotsSettings sixthHandler;
	public TexasHoldemSettings seventhHandler;
	public TexasHoldemNlSettings eighthHandler;
	public ThreeCardPokerSettings ninthHandler;
	public VideoKenoSettings tenthHandler;
	public VideoPokerSettings eleventhHandler;
	private PlayerData owner;

	public HandlerRegistry() {
		// Empty constructor
	}
	public HandlerRegistry(PlayerData data) {
		owner = data;
		firstHandler = new BaccaratSettings(owner);
		secondHandler = new BlackjackSettings(owner);
		thirdHandler = new CrapsSettings(owner);
		fourthHandler = new DerbySettings(owner);
		fifthHandler = new RouletteSettings(owner);
		sixthHandler = new SlotsSettings(owner);
		seventhHandler = new TexasHoldemSettings(owner);
		eighthHandler = new TexasHoldemNlSettings(owner);
		ninthHandler = new ThreeCardPokerSettings(owner);
		tenthHandler = new VideoKenoSettings(owner);
		eleventhHandler = new VideoPokerSettings(owner);
	}
}
