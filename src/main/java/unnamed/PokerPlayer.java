/*
 * Represents one seat at a hold'em poker table, for either the human player or a computer
 * opponent. A seat holds up to two hole cards and two chip stacks: potPile carries chips that are
 * still moving toward the seat, and betPile holds what has already arrived this round. takeSeat
 * must run before betting or drawing, because it creates both stacks and sets the seat's position
 * flags and computer playing style. takeTurn chooses fold, call or raise for a computer seat, and
 * placeBet applies a bet made by the human. Both write the shared call and raise amounts on the
 * PokerTable and lastRaise on the RaiseForm. evaluateHand packs the best five cards into
 * handValue, which takeTurn reads after the first betting round; update advances the chip and card
 * animations, and draw paints the seat.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class PokerPlayer extends Component {
	GameScreen game;
	RaiseForm tableView;
	PlayerData bank;
	/**
	 * Each slot is null when it holds no card. Folding nulls both slots, and takeTurn does nothing
	 * while hand[0] is null.
	 */
	CardSprite[] hand = new CardSprite[2];
	/**
	 * Scratch space that evaluateHand fills with straight-flush, flush or straight candidates
	 * before copying them into its local best array.
	 */
	private CardSprite[] bestCards = new CardSprite[5];
	/**
	 * Null until takeSeat creates it. takeTurn, placeBet, update and restoreSeat call into it
	 * without a null check, so takeSeat has to come first.
	 */
	ChipStack betPile;
	/**
	 * update moves this stack's value into betPile once its movement ends. getBetTotal adds both
	 * stacks, so a bet that is still animating already counts toward what the seat has put in.
	 */
	ChipStack potPile;
	/**
	 * Anchor point for the cards, the dealer button, the three label rows at +14, +26 and +38, and
	 * the chip stack offsets.
	 */
	int seatX;
	int seatY;
	/**
	 * Width of the name, money and message areas that get marked for repaint; refreshLabels sets
	 * it to four pixels per character of aiName.
	 */
	private int nameWidth;
	boolean isHuman;
	/**
	 * The stack of a computer seat only. A human seat's funds live in the bank wallet, which is
	 * why addMoney, getCash and placeBet use the bank instead.
	 */
	int money;
	/**
	 * Raised by addShare; nothing shown here resets it.
	 */
	int winnableMoney;
	/**
	 * Raised by addWinnings and reset to zero by clearWinnings.
	 */
	int winnings;
	String aiName = "";
	int totalBet;
	int amountWon;
	boolean isMyTurn;
	boolean isSmallBlind;
	boolean isBigBlind;
	boolean isDealer;
	boolean hasFolded;
	/**
	 * Packed result of the last evaluateHand call. Hand type 2–9 sits in the hex digit at 0x100000
	 * and above, and five card ranks take the digits below it.
	 */
	int handValue;
	boolean showdownDone;
	boolean startedWithPair;
	/**
	 * showMessage sets this to 250, and draw shows messageText only while it is above zero.
	 */
	private int messageTimer;
	private String messageText = "";
	/**
	 * Playing style, 0 to 5, drawn in takeSeat. In the preflop tables, types 0 and 5 only call,
	 * types 1 and 3 raise most often, and types 2 and 4 sit in between.
	 */
	int aiType;
	/**
	 * placeBet sets this when the human's wallet reaches zero; clearWinnings clears it.
	 */
	boolean wentAllIn;

	public PokerPlayer(Component parent) {
		super(parent);
		this.setName("texplyr");
		super.attachTo(parent);
		this.game = (GameScreen)Component.getEngine();
		// Form 1002 is cast to RaiseForm, and its view is cast to PokerTable throughout this
		// class. The betting state shared by all seats lives on those two objects.
		this.tableView = (RaiseForm)this.lookup(1002);
		this.bank = (PlayerData)this.game.ui.forms.findForm(1190);
		// Both stacks stay null until takeSeat, so getBetTotal returns 0 and getBetPileX/Y return
		// 0 before then.
		this.betPile = null;
		this.potPile = null;

		for(int i = 0; i < 2; ++i) {
			this.hand[i] = null;
		}

		this.isHuman = false;
		this.isSmallBlind = false;
		this.isBigBlind = false;
		this.isDealer = false;
		this.isMyTurn = false;
		this.showdownDone = false;
		this.hasFolded = false;
		this.totalBet = 0;
		this.winnableMoney = 0;
		this.handValue = 0;
		this.winnings = 0;
		this.startedWithPair = false;
		this.amountWon = 0;
		this.aiType = 0;
		this.seatX = 0;
		this.seatY = 0;
		this.nameWidth = 0;
		// Starting stack is a hundred maximum bets plus a random number of extra maximum bets.
		// With a max bet of 10 and a draw of 7, money is 1000 + 70 = 1070.
		int bigBet = this.tableView.getMaxBet();
		this.money = bigBet * 100 + Clock.random(50) * bigBet;
		this.messageTimer = 0;
		this.messageText = "";
		this.wentAllIn = false;
	}

	/**
	 * True if either hole card is still moving; an empty slot counts as not moving.
	 */
	final boolean hasMovingCard() {
		return this.hand[0] != null && this.hand[0].isMoving() ? true : this.hand[1] != null && this.hand[1].isMoving();
	}

	/**
	 * Credits the human through the bank wallet and a computer seat through money, then repaints
	 * the labels. A negative amount debits in the same way.
	 */
	final void addMoney(int amount) {
		if (this.isHuman) {
			this.bank.adjustWallet(amount);
		} else {
			this.money += amount;
		}

		this.refreshLabels();
	}

	/**
	 * Decides and carries out one betting action for a computer seat. action is 0 to fold, 1 to
	 * check or call, and 2 to bet or raise. In round 0 the choice comes from seat position,
	 * starting-hand tier and aiType; in later rounds it comes from handValue. Limits and stack
	 * size then adjust the choice, and any chips to add are sent into potPile.
	 */
	final void takeTurn() {
		if (this.hand[0] != null) {
			// 0 = fold, 1 = check/call, 2 = bet/raise
			int action;
			// Round 0 uses only the two hole cards, because handValue needs community cards to
			// mean more than a high-card score.
			if (((PokerTable)this.tableView.view).bettingRound == 0) {
				// seat position: 0 small blind, 1 big blind, 3 dealer or just before the dealer, 2 otherwise
				PokerTable table = (PokerTable)this.tableView.view;
				// 4 stays when this seat is not in seats. Every table below maps position 4 to a
				// fold.
				int position = 4;
				// current starts at the last seat, so when this seat is last the loop stops at
				// once with index 0. Otherwise it stops with index one past this seat, which
				// points at the next seat.
				PokerPlayer current = (PokerPlayer)table.seats.lastElement();
				int index = 0;

				while(index < table.seats.size()) {
					if (current != this) {
						current = (PokerPlayer)table.seats.elementAt(index);
						++index;
						continue;
					}

					if (current.isSmallBlind) {
						position = 0;
					} else if (current.isBigBlind) {
						position = 1;
					} else if (current.isDealer) {
						position = 3;
					} else {
						// The seat after this one, wrapping from the last seat to the first. A
						// seat directly before the dealer plays like the dealer.
						PokerPlayer next = (PokerPlayer)table.seats.elementAt(index);
						if (current == table.seats.lastElement()) {
							next = (PokerPlayer)table.seats.firstElement();
						}

						if (next.isDealer) {
							position = 3;
						} else {
							position = 2;
						}
					}
					break;
				}

				// starting hand tier, 0 is the strongest and 8 the weakest
				int strength;
				// Ranks run from 1 to 13, with 1 the ace. Tier 0 is the strongest start and tier 8
				// the one that is folded almost everywhere.
				if (this.hand[0] != null && this.hand[1] != null) {
					if (this.hand[0].getRank() == this.hand[1].getRank()) {
						// Pairs of jacks, queens, kings and aces are tier 0. Tens give tier 1,
						// nines 2, eights 3, sevens 4, and sixes or lower 5.
						if (this.hand[0].getRank() < 11 && this.hand[0].getRank() != 1) {
							strength = this.hand[0].getRank() == 10 ? 1 :
									(this.hand[0].getRank() == 9 ? 2 :
									(this.hand[0].getRank() == 8 ? 3 :
									(this.hand[0].getRank() == 7 ? 4 : 5)));
						} else {
							strength = 0;
						}
					} else {
						boolean suited = false;
						if (this.hand[0].getSuit() == this.hand[1].getSuit()) {
							suited = true;
						}

						// other indexes the card that is not the ace. Example: A and K of one suit
						// gives tier 0, and off-suit gives tier 1.
						if (this.hand[0].getRank() == 1 || this.hand[1].getRank() == 1) {
							int other;
							if (this.hand[0].getRank() == 1) {
								other = 1;
							} else {
								other = 0;
							}

							switch (this.hand[other].getRank()) {
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
									strength = suited ? 4 : 8;
									break;
								case 8:
									strength = suited ? 3 : 8;
									break;
								case 9:
									strength = suited ? 3 : 6;
									break;
								case 10:
									strength = suited ? 2 : 3;
									break;
								case 11:
									strength = suited ? 1 : 3;
									break;
								case 12:
									strength = suited ? 1 : 2;
									break;
								case 13:
									strength = suited ? 0 : 1;
									break;
								default:
									strength = 8;
							}
						} else if (this.hand[0].getRank() != 13 && this.hand[1].getRank() != 13) {
							if (this.hand[0].getRank() != 12 && this.hand[1].getRank() != 12) {
								if (this.hand[0].getRank() != 11 && this.hand[1].getRank() != 11) {
									if (this.hand[0].getRank() != 10 && this.hand[1].getRank() != 10) {
										if (this.hand[0].getRank() != 9 && this.hand[1].getRank() != 9) {
											if (this.hand[0].getRank() != 8 && this.hand[1].getRank() != 8) {
												if (this.hand[0].getRank() != 7 && this.hand[1].getRank() != 7) {
													if (this.hand[0].getRank() != 6 && this.hand[1].getRank() != 6) {
														if (this.hand[0].getRank() != 5 && this.hand[1].getRank() != 5) {
															if (this.hand[0].getRank() != 4 && this.hand[1].getRank() != 4) {
																if (this.hand[0].getRank() != 3 && this.hand[1].getRank() != 3) {
																	strength = 8;
																} else {
																	int other;
																	if (this.hand[0].getRank() == 3) {
																		other = 1;
																	} else {
																		other = 0;
																	}

																	switch (this.hand[other].getRank()) {
																		case 2:
																			strength = suited ? 6 : 8;
																			break;
																		default:
																			strength = 8;
																			break;
																	}
																}
															} else {
																int other;
																if (this.hand[0].getRank() == 4) {
																	other = 1;
																} else {
																	other = 0;
																}

																switch (this.hand[other].getRank()) {
																	case 2:
																	case 3:
																		strength = suited ? 6 : 8;
																		break;
																	default:
																		strength = 8;
																}
															}
														} else {
															int other;
															if (this.hand[0].getRank() == 5) {
																other = 1;
															} else {
																other = 0;
															}

															switch (this.hand[other].getRank()) {
																case 3:
																case 4:
																	strength = 6;
																	break;
																default:
																	strength = 8;
															}
														}
													} else {
														int other;
														if (this.hand[0].getRank() == 6) {
															other = 1;
														} else {
															other = 0;
														}

														switch (this.hand[other].getRank()) {
															case 4:
															case 5:
																strength = suited ? 6 : 8;
																break;
															default:
																strength = 8;
														}
													}
												} else {
													int other;
													if (this.hand[0].getRank() == 7) {
														other = 1;
													} else {
														other = 0;
													}

													switch (this.hand[other].getRank()) {
														case 4:
														case 5:
															strength = suited ? 6 : 8;
															break;
														case 6:
															strength = 6;
															break;
														default:
															strength = 8;
													}
												}
											} else {
												int other;
												if (this.hand[0].getRank() == 8) {
													other = 1;
												} else {
													other = 0;
												}

												switch (this.hand[other].getRank()) {
													case 6:
														strength = suited ? 6 : 8;
														break;
													case 7:
														strength = suited ? 5 : 6;
														break;
													default:
														strength = 8;
												}
											}
										} else {
											int other;
											if (this.hand[0].getRank() == 9) {
												other = 1;
											} else {
												other = 0;
											}

											switch (this.hand[other].getRank()) {
												case 6:
													strength = suited ? 6 : 8;
													break;
												case 7:
													strength = suited ? 5 : 8;
													break;
												case 8:
													strength = suited ? 5 : 5;
													break;
												default:
													strength = 8;
											}
										}
									} else {
										int other;
										if (this.hand[0].getRank() == 10) {
											other = 1;
										} else {
											other = 0;
										}

										switch (this.hand[other].getRank()) {
											case 8:
												strength = suited ? 5 : 6;
												break;
											case 9:
												strength = suited ? 4 : 5;
												break;
											default:
												strength = 8;
										}
									}
								} else {
									int other;
									if (this.hand[0].getRank() == 11) {
										other = 1;
									} else {
										other = 0;
									}

									switch (this.hand[other].getRank()) {
										case 7:
											strength = suited ? 6 : 8;
											break;
										case 8:
											strength = suited ? 5 : 6;
											break;
										case 9:
											strength = suited ? 4 : 5;
											break;
										case 10:
											strength = suited ? 3 : 4;
											break;
										default:
											strength = 8;
									}
								}
							} else {
								int other;
								if (this.hand[0].getRank() == 12) {
									other = 1;
								} else {
									other = 0;
								}

								switch (this.hand[other].getRank()) {
									case 8:
										strength = suited ? 5 : 8;
										break;
									case 9:
										strength = suited ? 4 : 6;
										break;
									case 10:
										strength = suited ? 3 : 4;
										break;
									case 11:
										strength = suited ? 2 : 4;
										break;
									default:
										strength = 8;
								}
							}
						} else {
							int other;
							if (this.hand[0].getRank() == 13) {
								other = 1;
							} else {
								other = 0;
							}

							switch (this.hand[other].getRank()) {
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
									strength = suited ? 5 : 8;
									break;
								case 9:
									strength = suited ? 4 : 6;
									break;
								case 10:
									strength = suited ? 2 : 4;
									break;
								case 11:
									strength = suited ? 2 : 4;
									break;
								case 12:
									strength = suited ? 1 : 3;
									break;
								default:
									strength = 8;
							}
						}
					}
				} else {
					strength = 8;
				}

				// The first table applies when the amount to match differs from getSmallBet() and
				// this seat has nothing out yet. It folds more hands than the second table; for
				// example, in the blinds tier 6 folds here but always calls there.
				if (((PokerTable)this.tableView.view).currentCallAmount != this.tableView.getSmallBet() && this.getBetTotal() == 0) {
					switch (position) {
						case 0:
						case 1:
							switch (strength) {
								case 0:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										case 1:
										case 2:
										case 3:
										case 4:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								case 1:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										case 1:
										case 3:
											action = 2;
											break;
										case 2:
										case 4:
											action = 1;
											break;
										default:
											action = 0;
									}
									break;
								case 2:
									switch (this.aiType) {
										case 0:
										case 2:
										case 4:
										case 5:
											action = 1;
											break;
										case 1:
										case 3:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								case 3:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										case 1:
										case 3:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								case 4:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										case 1:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								case 5:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										default:
											action = 0;
									}
									break;
								default:
									action = 0;
							}
							break;
						case 2:
						case 3:
							switch (strength) {
								case 0:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										case 1:
										case 2:
										case 3:
										case 4:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								case 1:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										case 1:
										case 3:
											action = 2;
											break;
										case 2:
										case 4:
											action = 1;
											break;
										default:
											action = 0;
									}
									break;
								case 2:
								case 3:
								case 4:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										case 1:
										case 3:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								case 5:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										default:
											action = 0;
									}
									break;
								default:
									action = 0;
							}
							break;
						default:
							action = 0;
					}
				} else {
					switch (position) {
						case 0:
						case 1:
							switch (strength) {
								case 0:
								case 1:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										case 1:
										case 2:
										case 3:
										case 4:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								case 2:
								case 3:
								case 4:
									switch (this.aiType) {
										case 0:
										case 2:
										case 4:
										case 5:
											action = 1;
											break;
										case 1:
										case 3:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								case 5:
								case 6:
									action = 1;
									break;
								default:
									action = 0;
							}
							break;
						case 2:
							switch (strength) {
								case 0:
								case 1:
								case 2:
								case 3:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										case 1:
										case 2:
										case 3:
										case 4:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								case 4:
									switch (this.aiType) {
										case 0:
										case 2:
										case 4:
										case 5:
											action = 1;
											break;
										case 1:
										case 3:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								case 5:
								case 6:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										default:
											action = 0;
									}
									break;
								default:
									action = 0;
							}
							break;
						case 3:
							switch (strength) {
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
									switch (this.aiType) {
										case 0:
										case 5:
											action = 1;
											break;
										case 1:
										case 2:
										case 3:
										case 4:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								case 6:
									switch (this.aiType) {
										case 0:
										case 2:
										case 4:
										case 5:
											action = 1;
											break;
										case 1:
										case 3:
											action = 2;
											break;
										default:
											action = 0;
									}
									break;
								default:
									action = 0;
							}
							break;
						default:
							action = 0;
					}
				}

				// When Clock.random(100) is below 20, a planned raise becomes a call and a planned
				// call becomes a raise; folds stay folds.
				if (Clock.random(100) < 20) {
					if (action == 2) {
						action = 1;
					} else if (action == 1) {
						action = 2;
					}
				}

				// The big blind whose bet already matches the call amount always checks, whatever
				// the tables chose.
				if (this.isBigBlind && ((PokerTable)this.tableView.view).currentCallAmount == this.betPile.getValue()) {
					action = 1;
				}
			} else {
				// 1000000 lies above every high-card value (at most 0xEEEEE = 978670) and below
				// every pair value (at least 0x100000 = 1048576). Comparing against it therefore
				// asks whether the seat holds at least a pair.
				switch (this.aiType) {
					case 0:
					case 4:
						if (this.handValue >= 1000000 || this.handValue > 1000000) {
							action = 1;
						} else {
							action = 0;
						}
						break;
					case 1:
					case 5:
						if (this.handValue >= 1000000) {
							action = 2;
						} else if (this.handValue > 1000000) {
							if (Clock.random(100) <= 50) {
								action = 2;
							} else {
								action = 1;
							}
						} else {
							action = 0;
						}
						break;
					case 2:
					case 3:
						// 3000000 (0x2DC6C0) falls among the two-pair values. Only two pair headed
						// by kings or aces, and every hand from three of a kind up, lie above it.
						// Above it types 2 and 3 mostly raise, and below 1000000 they fold.
						if (this.handValue < 1000000 || this.handValue > 3000000) {
							if (this.handValue > 3000000) {
								if (Clock.random(100) > 20) {
									action = 2;
								} else {
									action = 1;
								}
							} else if (this.handValue > 1000000) {
								if (Clock.random(100) > 5) {
									action = 1;
								} else {
									action = 2;
								}
							} else {
								action = 0;
							}
						} else if (((PokerTable)this.tableView.view).currentCallAmount != this.tableView.getMaxBet()) {
							if (((PokerTable)this.tableView.view).currentCallAmount >= this.tableView.getMaxBet() << 1) {
								action = 0;
							} else {
								action = 2;
							}
						} else {
							action = 1;
						}
						break;
					default:
						action = 0;
				}
			}

			// fixed limit games allow no more than four bets per round
			if (!this.tableView.usesBetBar() && action == 2) {
				// Example: with a small bet of 5, rounds 0 and 1 turn a raise into a call once
				// currentCallAmount reaches 20; later rounds use four max bets.
				if (((PokerTable)this.tableView.view).bettingRound <= 1) {
					if (((PokerTable)this.tableView.view).currentCallAmount == this.tableView.getSmallBet() << 2) {
						action = 1;
					}
				} else if (((PokerTable)this.tableView.view).currentCallAmount == this.tableView.getMaxBet() << 2) {
					action = 1;
				}
			}

			boolean nothingToCall;
			// Worked out before the next two adjustments, so it still tells a check apart from a
			// call when the messages and sounds are chosen below.
			if (((PokerTable)this.tableView.view).currentCallAmount - this.getBetTotal() == 0) {
				nothingToCall = true;
			} else {
				nothingToCall = false;
			}

			// Folding costs nothing to avoid when there is nothing to call, so it becomes a check.
			if (action == 0 && ((PokerTable)this.tableView.view).currentCallAmount == 0) {
				action = 1;
			}

			// A seat that cannot cover the current call does not raise; it calls, and the call
			// below caps it at its stack.
			if (action == 2 && ((PokerTable)this.tableView.view).currentCallAmount - this.getBetTotal() > this.money) {
				action = 1;
			}

			// Each branch sets amount to the total this seat's bet should reach; the lines after
			// the switch convert it into the chips still to add.
			int amount = 0;
			switch (action) {
				case 0:
					if (((PokerTable)this.tableView.view).currentCallAmount >= 0) {
						for(int i = 0; i < 2; ++i) {
							if (this.hand[i] != null) {
								((PokerTable)this.tableView.view).returnCard(this.hand[i]);
								this.hand[i] = null;
							}
						}

						// Returned cards leave the seat's drawn area, so the whole tile layer is
						// marked for repaint.
						this.game.tileLayer.markAll();
						this.hasFolded = true;
						this.showMessage(3900);
					}
					break;
				case 1: {
					int toCall = ((PokerTable)this.tableView.view).currentCallAmount - this.getBetTotal();
					// When the stack does not exceed the amount to call, the seat goes all in for
					// its whole stack and shows message 4051.
					if (this.money <= toCall) {
						toCall = this.money;
						this.showMessage(4051);
					} else if (nothingToCall) {
						this.showMessage(3903);
					} else {
						this.showMessage(3931);
					}

					amount = toCall + this.getBetTotal();
					if (nothingToCall) {
						// Sound 4040 plays only for a check.
						this.game.sound.play(4040);
					}
					break;
				}
				case 2: {
					int bet;
					// No-limit sizing starts from getTotalBets and randomly adds or removes 10% of
					// it. Example: 140 becomes 154, 126 or stays 140.
					if (this.tableView.usesBetBar()) {
						bet = ((PokerTable)this.tableView.view).getTotalBets();
						switch (Clock.random(3)) {
							case 0:
								bet += bet * 10 / 100;
								break;
							case 1:
								bet -= bet * 10 / 100;
						}

						// round to a multiple of five
						int remainder = bet % 10;
						// Remainders 1–3 round down to the ten, 4–5 up to the five, 6–7 down to
						// the five, and 8–9 up to the next ten. For example, 154 becomes 155, 137
						// becomes 135, and 148 becomes 150.
						switch (remainder) {
							case 1:
							case 2:
							case 3:
								bet -= remainder;
								break;
							case 4:
							case 5:
								bet += 5 - remainder;
								break;
							case 6:
							case 7:
								bet -= remainder - 5;
								break;
							case 8:
							case 9:
								bet += 10 - remainder;
						}

						// An opening raise in round 0, with the call still at the small bet, is a
						// random multiple of three or more times that call.
						if (((PokerTable)this.tableView.view).bettingRound == 0 && ((PokerTable)this.tableView.view).currentCallAmount == this.tableView.getSmallBet()) {
							bet = ((PokerTable)this.tableView.view).currentCallAmount * (3 + Clock.random(3));
						}

						// The raise must be at least the previous raise size on top of the call,
						// and then no more than the seat's stack.
						if (bet < this.tableView.lastRaise + ((PokerTable)this.tableView.view).currentCallAmount) {
							bet = this.tableView.lastRaise + ((PokerTable)this.tableView.view).currentCallAmount;
						}

						if (this.money < bet) {
							bet = this.money;
						}

						((PokerTable)this.tableView.view).currentRaiseAmount = bet + this.tableView.getSmallBet();
						// Records this raise's size, which sets the minimum for the next raiser.
						this.tableView.lastRaise = bet - ((PokerTable)this.tableView.view).currentCallAmount;
					} else {
						// Fixed limit raises to the amount the table has already prepared. The
						// next raise step is one small bet in rounds 0–1 and one max bet after
						// that.
						bet = ((PokerTable)this.tableView.view).currentRaiseAmount;
						if (((PokerTable)this.tableView.view).bettingRound <= 1) {
							((PokerTable)this.tableView.view).currentRaiseAmount = bet + this.tableView.getSmallBet();
						} else {
							((PokerTable)this.tableView.view).currentRaiseAmount = bet + this.tableView.getMaxBet();
						}
					}

					((PokerTable)this.tableView.view).currentCallAmount = bet;
					// raise plus getBetTotal equals bet, so amount is the new call level. The
					// message is all in (4051) when the stack cannot exceed the raise, a bet
					// (3932) when nothing was owed, and a raise (3933) otherwise.
					int raise = bet - this.getBetTotal();
					if (this.money <= raise) {
						this.showMessage(4051);
					} else if (nothingToCall) {
						this.showMessage(3932);
					} else {
						this.showMessage(3933);
					}

					amount = raise + this.getBetTotal();
					break;
				}
			}

			// Converts the target total into chips still to add. Example: a call to 40 with 15
			// already out adds 25.
			if (amount != 0) {
				amount -= this.getBetTotal();
			}

			if (this.money < amount) {
				amount = this.money;
			}

			// The chips start at the money label and fly into potPile toward betPile. money drops
			// at once, while betPile gains the value only when update sees the move end.
			if (amount > 0) {
				this.potPile.startMove(this.seatX, this.seatY + 26, this.betPile.getPosX(), this.betPile.getPosY(), this.tableView.usesBetBar() ? this.bank.settings.texasHoldemNl.animations : this.bank.settings.texasHoldem.animations, amount, true);
				this.game.sound.play(4008);
				this.money -= amount;
				this.totalBet += amount;
				this.invalidateMoney();
			}
		}
	}

	/**
	 * Finds the best hand among the hole cards and community cards and stores its packed value in
	 * handValue. When highlight is set, each chosen card is made to shake. Fewer than seven cards
	 * are allowed; the packed value then just has fewer rank digits.
	 */
	final void evaluateHand(boolean highlight) {
		CardSprite[] sorted = new CardSprite[7];
		CardSprite[] cards = new CardSprite[7];
		CardSprite[] best = new CardSprite[5];
		int bestCount = 0;
		int score = 0;
		this.game.tileLayer.markAll();

		for(int i = 0; i < 7; ++i) {
			sorted[i] = null;
			cards[i] = null;
		}

		for(int i = 0; i < 5; ++i) {
			best[i] = null;
		}

		cards[0] = this.hand[0];
		cards[1] = this.hand[1];
		int cardCount = 2;
		int sortedCount = 0;
		// A placeholder that the first community card replaces; with no community cards the loop
		// below never uses it.
		CardSprite next = new CardSprite(this);
		if (((PokerTable)this.tableView.view).communityCards.size() > 0) {
			next = (CardSprite)((PokerTable)this.tableView.view).communityCards.elementAt(0);
		}

		for(int i = 0; i < ((PokerTable)this.tableView.view).communityCards.size(); ++i) {
			cards[cardCount] = next;
			++cardCount;
			if (i + 1 < ((PokerTable)this.tableView.view).communityCards.size()) {
				next = (CardSprite)((PokerTable)this.tableView.view).communityCards.elementAt(i + 1);
			}
		}

		// sort ascending by rank, aces high
		for(int pass = 0; pass < 7; ++pass) {
			int lowest = 99;
			int lowestIndex = 0;

			for(int i = 0; i < 7; ++i) {
				if (cards[i] != null) {
					int rank = cards[i].getRank();
					if (rank == 1) {
						rank = 14;
					}

					if (rank < lowest) {
						lowestIndex = i;
						lowest = rank;
					}
				}
			}

			// Each pass moves the lowest remaining card, with ace counted as 14. When only nulls
			// remain, lowestIndex stays 0, so nulls fill the tail. Example: A, 5, 5, K, 2 sort to
			// 2, 5, 5, K, A, and total becomes 5.
			sorted[sortedCount] = cards[lowestIndex];
			cards[lowestIndex] = null;
			++sortedCount;
		}

		// hand types: 1 high card, 2 pair, 3 two pair, 4 three of a kind, 5 straight,
		// 6 flush, 7 full house, 8 four of a kind, 9 straight flush
		int handType = 1;
		// Number of real cards, found at the first null in sorted.
		int total = 7;

		for(int i = 0; i < 7; ++i) {
			if (sorted[i] == null) {
				total = i;
				break;
			}
		}

		// Adjacent pairs are compared from the top of the sort down, so the first match is the
		// highest pair. The ace sits at the top even though getRank returns 1 for it.
		int low = total - 2;
		int high = total - 1;
		int firstPairRank = 0;
		int secondPairRank = 0;

		for(int step = 0; step < total - 1; ++step) {
			if (low >= 0 && high >= 0 && sorted[low].getRank() == sorted[high].getRank()) {
				handType = 2;
				firstPairRank = sorted[low].getRank();
				score = firstPairRank * 100;
				if (score == 100) {
					score = 1400;
				}

				best[0] = sorted[low];
				++bestCount;
				best[1] = sorted[high];
				++bestCount;
				break;
			}

			--low;
			--high;
		}

		if (handType == 2) {
			// The second scan repeats the walk from the top and skips the first pair's rank, so it
			// finds the next lower pair.
			int low2 = total - 2;
			int high2 = total - 1;

			for(int step = 0; step < total - 1; ++step) {
				if (low2 >= 0 && high2 >= 0 && sorted[low2].getRank() == sorted[high2].getRank() && sorted[low2].getRank() != firstPairRank) {
					handType = 3;
					secondPairRank = sorted[low2].getRank();
					score = secondPairRank * 100;
					if (score == 100) {
						score = 1400;
					}

					if (score >= 0) {
						score *= 100;
					}

					best[bestCount] = sorted[low2];
					++bestCount;
					best[bestCount] = sorted[high2];
					++bestCount;
					break;
				}

				--low2;
				--high2;
			}
		}

		// Counting every card of the pair rank lifts a pair to three (type 4) or four (type 8) of
		// a kind, and best is refilled with exactly those cards.
		int matches = 0;
		if (handType == 2) {
			bestCount = 0;

			for(int i = 0; i < total; ++i) {
				if (sorted[i].getRank() == firstPairRank) {
					++matches;
					best[bestCount] = sorted[i];
					++bestCount;
				}
			}

			if (matches == 3) {
				score = firstPairRank * 1000 + 1000;
				if (score == 2000) {
					score = 15000;
				}

				handType = 4;
			} else if (matches == 4) {
				handType = 8;
			}
		}

		// With two pairs, three cards of either pair rank make a full house. Example: 8 8 5 5 5
		// has secondMatches 3, so type 7, with best ordered 8 8 5 5 5 until the reorder below.
		if (handType == 3) {
			bestCount = 0;

			for(int i = 0; i < total; ++i) {
				if (sorted[i].getRank() == firstPairRank) {
					++matches;
					best[bestCount] = sorted[i];
					++bestCount;
				}
			}

			if (matches == 3) {
				score = firstPairRank * 1000 + 1000;
				if (score == 2000) {
					score = 15000;
				}

				handType = 7;
			}

			int secondMatches = 0;

			for(int i = 0; i < total; ++i) {
				if (sorted[i].getRank() == secondPairRank) {
					++secondMatches;
					// The bounds check stops a sixth card when both ranks hold three cards; best
					// then keeps the higher trips and two of the lower.
					if (bestCount < best.length && sorted.length > i && bestCount < best.length && i < sorted.length) {
						best[bestCount] = sorted[i];
					}

					++bestCount;
				}
			}

			if (secondMatches == 3) {
				score = secondPairRank * 1000 + 1000;
				if (score == 2000) {
					score = 15000;
				}

				handType = 7;
			}

			// Seven cards can split 2 + 2 + 3. start skips the cards of both pair ranks, so it
			// lands on the lowest card of the remaining rank, and three of that rank also make a
			// full house.
			if (handType != 7) {
				int start;
				for(start = 0; start < total && (sorted[start].getRank() == firstPairRank || sorted[start].getRank() == secondPairRank); ++start) {
				}

				if (start < total) {
					score = sorted[start].getRank();
					int same = 0;

					for(int i = start; i < total; ++i) {
						if (sorted[i].getRank() == score) {
							++same;
						}
					}

					if (same == 3) {
						// Drops the second pair's two cards and puts the three cards in their
						// place, leaving the first pair plus the trips.
						bestCount -= 2;
						if (bestCount >= 0) {
							best[bestCount] = sorted[start];
							++bestCount;
							++start;
							best[bestCount] = sorted[start];
							++bestCount;
							++start;
							best[bestCount] = sorted[start];
							++bestCount;
						}

						handType = 7;
					}
				}
			}

			if (matches == 4 || secondMatches == 4) {
				// four of a kind, the other cards left for the kicker
				handType = 8;
				if (secondMatches == 4) {
					firstPairRank = secondPairRank;
				}

				// best keeps only the four cards; the shared fill for types 2, 4 and 8 adds the
				// kicker.
				bestCount = 0;
				for(int i = 0; i < total; ++i) {
					if (sorted[i].getRank() == firstPairRank) {
						best[bestCount] = sorted[i];
						++bestCount;
					}
				}
			}
		}

		// Straights and flushes are searched whenever no full house was found.
		if (handType != 7) {
			// straight flush
			int run = 0;
			int top = total - 1;
			int below = top - 1;
			CardSprite[] straight = new CardSprite[5];
			int suitCount0 = 0;
			int suitCount1 = 0;
			int suitCount2 = 0;
			int suitCount3 = 0;
			int flushSuit = 4;

			// A suit needs five cards before any straight flush is looked for; flushSuit stays 4
			// when none has five.
			for(int i = 0; i < total; ++i) {
				switch (sorted[i].getSuit()) {
					case 0:
						++suitCount0;
						break;
					case 1:
						++suitCount1;
						break;
					case 2:
						++suitCount2;
						break;
					case 3:
						++suitCount3;
				}
			}

			if (suitCount0 >= 5) {
				flushSuit = 0;
			} else if (suitCount1 >= 5) {
				flushSuit = 1;
			} else if (suitCount2 >= 5) {
				flushSuit = 2;
			} else if (suitCount3 >= 5) {
				flushSuit = 3;
			}

			boolean straightFlush = false;
			if (flushSuit != 4) {
				while(below >= 0) {
					// top and below walk down the sorted cards. A link counts when below is one
					// rank under top, or is a king under an ace, and both cards are in the flush
					// suit.
					if ((sorted[below].getRank() == sorted[top].getRank() - 1 || sorted[below].getRank() == 13 && sorted[top].getRank() == 1) && sorted[below].getSuit() == flushSuit && sorted[top].getSuit() == flushSuit) {
						if (run == 0) {
							straight[0] = sorted[top];
							straight[1] = sorted[below];
							run = 2;
						} else {
							if (run < 5) {
								straight[run] = sorted[below];
							}

							++run;
						}

						--top;
					} else if (run == 0) {
						if (sorted[top].getSuit() != flushSuit) {
							--top;
						} else if (sorted[below].getSuit() == flushSuit) {
							top = below;
						}
					}

					--below;
					// an ace also completes a five-high straight
					if (below == 0 && sorted[0].getRank() == 2 && sorted[total - 1].getRank() == 1 && sorted[total - 1].getSuit() == flushSuit) {
						if (run < 5) {
							straight[run] = sorted[total - 1];
						}

						++run;
					}

					// Five linked cards end the search, with the highest card first in bestCards.
					if (run >= 5) {
						for(int i = 0; i < 5; ++i) {
							this.bestCards[i] = straight[i];
						}

						straightFlush = true;
						break;
					}
				}
			}

			if (straightFlush) {
				handType = 9;

				for(int i = 0; i < 5; ++i) {
					best[i] = this.bestCards[i];
				}

				bestCount = 5;
			} else {
				// flush
				int flushCount0 = 0;
				int flushCount1 = 0;
				int flushCount2 = 0;
				int flushCount3 = 0;
				int flushCount = 0;
				int suit = 4;

				for(int i = 0; i < total; ++i) {
					switch (sorted[i].getSuit()) {
						case 0:
							++flushCount0;
							break;
						case 1:
							++flushCount1;
							break;
						case 2:
							++flushCount2;
							break;
						case 3:
							++flushCount3;
					}
				}

				if (flushCount0 >= 5) {
					flushCount = flushCount0;
					suit = 0;
				} else if (flushCount1 >= 5) {
					flushCount = flushCount1;
					suit = 1;
				} else if (flushCount2 >= 5) {
					flushCount = flushCount2;
					suit = 2;
				} else if (flushCount3 >= 5) {
					flushCount = flushCount3;
					suit = 3;
				}

				if (flushCount >= 5) {
					int filled = 0;

					// Walks from the highest card down, so bestCards gets the five highest cards
					// of the flush suit in falling order.
					for(int i = total - 1; i >= 0; --i) {
						if (sorted[i].getSuit() == suit) {
							this.bestCards[filled] = sorted[i];
							++filled;
							if (filled >= 5) {
								break;
							}
						}
					}
				}

				boolean flush = flushCount >= 5;
				if (flush) {
					handType = 6;

					for(int i = 0; i < 5; ++i) {
						best[i] = this.bestCards[i];
					}

					bestCount = 5;
				} else {
					// straight
					int length = 0;
					// sequence[0] holds the card the run starts from, and each link adds the next
					// lower card. A duplicate rank is skipped without breaking the run, and any
					// gap restarts the run at lower.
					int upper = total - 1;
					int lower = upper - 1;
					CardSprite[] sequence = new CardSprite[5];
					boolean isStraight = false;
					if (upper >= 0) {
						sequence[0] = sorted[upper];

						while(lower >= 0) {
							if (sorted[lower].getRank() != sorted[upper].getRank() - 1 && (sorted[lower].getRank() != 13 || sorted[upper].getRank() != 1)) {
								if (sorted[lower].getRank() != sorted[upper].getRank()) {
									length = 0;
									upper = lower;
									--lower;
									sequence[0] = sorted[upper];
								} else {
									--lower;
								}
							} else {
								++length;
								if (length < 5) {
									sequence[length] = sorted[lower];
								}

								upper = lower;
								--lower;
							}

							// an ace also completes a five-high straight
							if (upper == 0 && sorted[0].getRank() == 2 && sorted[total - 1].getRank() == 1) {
								++length;
								if (length < 5) {
									sequence[length] = sorted[total - 1];
								}
							}

							// length counts links, so 4 links mean five cards.
							if (length >= 4) {
								// Stores the run lowest card first. Example: 9 8 7 6 5 becomes 5 6
								// 7 8 9; for A 2 3 4 5 the ace lands in best[0].
								for(int i = 0; i < 5; ++i) {
									if (4 - i >= 0) {
										this.bestCards[i] = sequence[4 - i];
									}
								}

								isStraight = true;
								break;
							}
						}
					}

					if (isStraight) {
						handType = 5;

						for(int i = 0; i < 5; ++i) {
							best[i] = this.bestCards[i];
						}

						bestCount = 5;
					}
				}
			}
		}

		// fill the remaining places with the highest other cards
		if (handType == 1) {
			// High card: the five highest cards, in falling order.
			for(int i = total - 1; i >= 0; --i) {
				if (bestCount >= 0) {
					best[bestCount] = sorted[i];
				}

				++bestCount;
				if (bestCount >= 5) {
					break;
				}
			}
		} else if (handType != 2 && handType != 4 && handType != 8) {
			if (handType == 3) {
				// Two pair gets a single kicker: the highest card of neither pair rank.
				for(int i = total - 1; i >= 0; --i) {
					if (sorted[i].getRank() != firstPairRank && sorted[i].getRank() != secondPairRank) {
						best[bestCount] = sorted[i];
						++bestCount;
						if (bestCount >= 5) {
							break;
						}
					}
				}
			} else if (handType == 7 && best[0].getRank() != best[2].getRank()) {
				// a full house ranks by its three of a kind before its pair
				CardSprite first = best[0];
				// Moves the trips ahead of the pair so the packed value compares them first.
				// Example: 8 8 5 5 5 becomes 5 5 5 8 8.
				CardSprite second = best[1];
				best[0] = best[2];
				best[1] = best[3];
				best[2] = best[4];
				best[3] = first;
				best[4] = second;
			}
		} else {
			// Pairs, trips and quads are topped up with the highest cards of other ranks until
			// five cards are chosen.
			for(int i = total - 1; i >= 0; --i) {
				if (sorted[i].getRank() != firstPairRank) {
					best[bestCount] = sorted[i];
					++bestCount;
					if (bestCount >= 5) {
						break;
					}
				}
			}
		}

		// card ranks take one hex digit each, the hand type the digit above them
		int weight = 1;
		int value = 0;

		// best[0] lands in the highest rank digit. Example: a pair of nines with A, K, 7 packs to
		// 0x99ED7 = 630487, and the pair offset below makes it 1679063.
		for(int i = Math.min(bestCount, best.length) - 1; i >= 0; --i) {
			if (i <= best.length) {
				score = best[i].getRank();
			}

			if (highlight) {
				best[i].shakeCounter = 300;
			}

			// An ace counts as 14, except as best[0] of a plain straight. That keeps A 2 3 4 5 at
			// digits 1 2 3 4 5, the lowest straight.
			if (score == 1 && (handType != 5 || i != 0)) {
				score = 14;
			}

			value += weight * score;
			weight <<= 4;
		}

		// Each offset is (hand type - 1) × 0x100000, so any higher hand type outranks every lower
		// one whatever its cards.
		switch (handType) {
			case 2:
				value += 1048576;
				break;
			case 3:
				value += 2097152;
				break;
			case 4:
				value += 3145728;
				break;
			case 5:
				value += 4194304;
				break;
			case 6:
				value += 5242880;
				break;
			case 7:
				value += 6291456;
				break;
			case 8:
				value += 7340032;
				break;
			case 9:
				value += 8388608;
		}

		this.handValue = value;
	}

	/**
	 * Applies a human bet or raise. In no-limit, bet is the new total to call; in fixed limit, bet
	 * is ignored and the table's prepared raise amount is used. The call and raise levels move
	 * first, then the chips missing from betPile are taken from the wallet.
	 */
	final void placeBet(int bet) {
		int amount;
		if (this.tableView.usesBetBar()) {
			amount = bet;
			// Records the raise size for the next minimum raise, then sets the next raise step one
			// max bet above the new call.
			this.tableView.lastRaise = bet - ((PokerTable)this.tableView.view).currentCallAmount;
			((PokerTable)this.tableView.view).currentCallAmount = bet;
			((PokerTable)this.tableView.view).currentRaiseAmount = bet + this.tableView.getMaxBet();
		} else {
			amount = ((PokerTable)this.tableView.view).currentRaiseAmount;
			((PokerTable)this.tableView.view).currentCallAmount = amount;
			// Fixed limit steps by one small bet in rounds 0–1 and by one max bet in later rounds.
			if (((PokerTable)this.tableView.view).bettingRound <= 1) {
				((PokerTable)this.tableView.view).currentRaiseAmount = amount + this.tableView.getSmallBet();
			} else {
				((PokerTable)this.tableView.view).currentRaiseAmount = amount + this.tableView.getMaxBet();
			}
		}

		if (amount > 0) {
			// Only chips already in betPile are subtracted, leaving the difference to pay.
			// Example: raising to 60 with 20 in front pays 40.
			amount -= this.betPile.getValue();
		}

		// A bet beyond the wallet is cut to the wallet, and the all-in flag below then catches the
		// empty wallet.
		if (this.bank.getWallet() < amount) {
			amount = this.bank.getWallet();
		}

		if (amount > 0) {
			// Human chips fly from a fixed point on screen rather than from the seat position.
			this.potPile.startMove(148, 245, this.betPile.getPosX(),
			this.betPile.getPosY(), this.tableView.usesBetBar() ? this.bank.settings.texasHoldemNl.animations : this.bank.settings.texasHoldem.animations, amount, true);
			this.game.sound.play(4009 + Clock.random(3));
			this.bank.adjustWallet(-amount);
			((PokerTable)this.tableView.view).redrawCashLabel();
			this.totalBet += amount;
			if (this.bank.getWallet() == 0) {
				this.wentAllIn = true;
			}
		}

	}

	/**
	 * Places the seat, sets its blind and dealer flags, and draws a computer style from the limit
	 * setting of the active game. It then creates fresh chip stacks and picks a unique name. The
	 * cards are not reset here.
	 */
	final Result takeSeat(int x, int y, boolean human, boolean smallBlind, boolean bigBlind, boolean dealer) {
		this.seatX = x;
		this.seatY = y;
		this.isHuman = human;
		this.isSmallBlind = smallBlind;
		this.isBigBlind = bigBlind;
		this.isDealer = dealer;
		this.hasFolded = false;
		// The higher the limit setting, the more the draw favours styles 3 and 2. Example: setting
		// 0 gives style 0 for five of the seven cases, style 5 for one and style 3 for one. A
		// setting outside 0–4 keeps the previous style.
		switch (this.tableView.usesBetBar() ? this.bank.settings.texasHoldemNl.limit : this.bank.settings.texasHoldem.limit) {
			case 0:
				switch (Clock.random(7)) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						this.aiType = 0;
						break;
					case 5:
						this.aiType = 5;
						break;
					case 6:
						this.aiType = 3;
				}
				break;
			case 1:
				switch (Clock.random(7)) {
					case 0:
					case 1:
					case 2:
						this.aiType = 0;
						break;
					case 3:
						this.aiType = 1;
						break;
					case 4:
					case 5:
						this.aiType = 3;
						break;
					case 6:
						this.aiType = 5;
				}
				break;
			case 2:
				switch (Clock.random(7)) {
					case 0:
						this.aiType = 0;
						break;
					case 1:
					case 2:
						this.aiType = 1;
						break;
					case 3:
					case 4:
					case 5:
						this.aiType = 3;
						break;
					case 6:
						this.aiType = 2;
				}
				break;
			case 3:
				switch (Clock.random(7)) {
					case 0:
					case 1:
					case 2:
						this.aiType = 3;
						break;
					case 3:
					case 4:
					case 5:
					case 6:
						this.aiType = 2;
				}
				break;
			case 4:
				this.aiType = 2;
		}

		// The human seat places its chips further from the anchor than computer seats do.
		int offsetX = 27;
		int offsetY = 3;
		if (human) {
			offsetX = 45;
			offsetY = 13;
		}

		// Both stacks start empty at the same spot; potPile later takes a new start point with
		// each bet.
		this.betPile = new ChipStack(this);
		this.betPile.startMove(0, 0, this.seatX + offsetX,
		this.seatY + offsetY, false, 0, true);
		this.betPile.setToolTipActive(true);
		this.potPile = new ChipStack(this);
		this.potPile.startMove(0, 0, this.seatX + offsetX,
		this.seatY + offsetY, false, 0, true);
		this.potPile.setToolTipActive(true);
		this.pickName();
		this.totalBet = 0;
		this.startedWithPair = false;
		return Result.OK;
	}

	/**
	 * Picks the first name, starting from a random one of the 20 strings at ids 3907–3926 and
	 * wrapping round, that no computer seat already uses. The loop keeps going until it finds one.
	 */
	final void pickName() {
		int index = Clock.random(20);

		for(boolean found = false; !found; index = (index + 1) % 20) {
			String name = Resources.getString(index + 3907);
			PokerTable table = (PokerTable)this.tableView.view;
			boolean unused = true;
			int i = 0;

			while(true) {
				if (i >= table.seats.size()) {
					break;
				}

				PokerPlayer other = (PokerPlayer)table.seats.elementAt(i);
				// Human seats are skipped, so only computer names must be unique.
				if (!other.isHuman && name.equals(other.aiName)) {
					unused = false;
					break;
				}

				++i;
			}

			if (unused) {
				this.aiName = name;
				found = true;
			}
		}

		this.refreshLabels();
	}

	/**
	 * Advances one frame: moving hole cards step forward, and a potPile in motion animates. When
	 * the move ends, a chip sound plays and the pile's value passes to betPile.
	 */
	final Result update() {
		this.game.tileLayer.markAll();

		for(int i = 0; i < 2; ++i) {
			if (this.hand[i] != null && this.hand[i].isMoving()) {
				this.hand[i].update();
			}
		}

		if (this.potPile.getValue() > 0) {
			this.potPile.animate();
			if (!this.potPile.isMoving()) {
				this.game.sound.play(4009 + Clock.random(3));
				this.betPile.addValue(this.potPile.getValue());
				this.betPile.setToolTipActive(true);
				this.potPile.setValue(0);
			}
		}

		return Result.OK;
	}

	/**
	 * Chips in front of the seat plus chips still flying there; a null stack counts as 0.
	 */
	final int getBetTotal() {
		int total = 0;
		if (this.betPile != null) {
			total = 0 + this.betPile.getValue();
		}

		if (this.potPile != null) {
			total += this.potPile.getValue();
		}

		return total;
	}

	/**
	 * Paints the dealer button (image 3601) left of the seat, the cards and both stacks. For
	 * computer seats it also paints the name and, while endgameState is 0, the money and message
	 * rows. The y offsets match the areas the invalidate methods mark.
	 */
	final Result draw() {
		if (this.isDealer) {
			int offset = 13;
			if (this.isHuman) {
				offset = 0;
			}

			// The button sits 13 pixels lower for computer seats than for the human seat.
			if (this.tableView.isAreaVisible(this.seatX - 11, this.seatY + offset, 10, 10)) {
				int offsetY = 13;
				if (this.isHuman) {
					offsetY = 0;
				}

				this.tableView.drawImage(3601, this.seatX - 11, this.seatY + offsetY, 0, 255);
			}
		}

		for(int i = 0; i < 2; ++i) {
			if (this.hand[i] != null) {
				this.hand[i].draw();
			}
		}

		if (this.betPile != null) {
			this.betPile.render();
		}

		if (this.potPile != null) {
			this.potPile.render();
		}

		Form form = this.tableView;
		if (!this.isHuman) {
			form.drawText(this.aiName, this.seatX + 2, this.seatY + 14, 65535, 0, 0, 255);
		}

		if (((PokerTable)this.tableView.view).endgameState == 0) {
			if (!this.isHuman && this.tableView.isAreaVisible(this.seatX, this.seatY + 26, this.nameWidth, 7)) {
				String moneyText = "$" + this.money;
				form.drawText(moneyText, this.seatX + 2, this.seatY + 26, 65535, 0, 0, 255);
			}

			if (!this.isHuman && this.tableView.isAreaVisible(this.seatX, this.seatY + 38, this.nameWidth, 7) && this.messageTimer > 0) {
				form.drawText(this.messageText, this.seatX + 2, this.seatY + 38, 65535, 0, 0, 255);
			}
		}

		return Result.OK;
	}

	/**
	 * Marks the money row for repaint; the human seat draws no money row, so nothing is marked for
	 * it.
	 */
	final void invalidateMoney() {
		if (!this.isHuman) {
			this.tableView.markArea(this.seatX, this.seatY + 26,
			this.nameWidth, 7);
		}

	}

	/**
	 * Marks the message row, then the whole tile layer.
	 */
	private void invalidateMessage() {
		if (!this.isHuman) {
			this.tableView.markArea(this.seatX, this.seatY + 38,
			this.nameWidth, 7);
		}

		this.game.tileLayer.markAll();
	}

	/**
	 * Marks the name row, then the whole tile layer.
	 */
	final void invalidateName() {
		if (!this.isHuman) {
			this.tableView.markArea(this.seatX, this.seatY + 14,
			this.nameWidth, 7);
		}

		this.game.tileLayer.markAll();
	}

	/**
	 * Marks the rows once before nameWidth changes and once after, so both the old and the new
	 * extents get repainted. Example: a six-character name gives nameWidth 24.
	 */
	final void refreshLabels() {
		this.invalidateMoney();
		this.invalidateName();
		this.invalidateMessage();
		this.nameWidth = this.aiName.length() << 2;
		String moneyText = "$" + this.money;
		moneyText.length();
		this.messageText.length();
		this.invalidateMoney();
		this.invalidateName();
		this.invalidateMessage();
	}

	/**
	 * Id 0 clears the text. Any other id loads that string in upper case, and the message stays
	 * visible while messageTimer is above zero.
	 */
	final void showMessage(int textId) {
		if (textId == 0) {
			this.messageText = "";
		} else {
			this.messageText = Resources.getString(textId);
			this.messageText = this.messageText.toUpperCase();
		}

		this.messageTimer = 250;
		this.refreshLabels();
	}

	/**
	 * Runs the seat through the "m_seat" + index child of the archive. Each archive.getX(key,
	 * current, default) call carries the current field as its value, so one pass serves every
	 * archive mode. Cards are re-dealt to the seat and betPile is moved back beside it. Returns
	 * NOT_FOUND when the child is missing.
	 */
	final Result restoreSeat(SettingsNode parent, int index) {
		SettingsNode archive = child(parent, "m_seat" + index);
		if (archive == null)
			return Result.NOT_FOUND;
		int offsetX = 27;
		int offsetY = 3;
		if (this.isHuman) {
			offsetX = 45;
			offsetY = 13;
		}

		// betPile must already exist, so takeSeat has to run before this.
		this.betPile.persist(archive);
		this.isHuman = archive.getBoolean("m_isPlayerHuman", this.isHuman, false);
		this.money = archive.getInt("m_AIMoney", this.money, 0);
		this.winnableMoney = archive.getInt("m_moneyICanWin", this.winnableMoney, 0);
		this.winnings = archive.getInt("m_winnings", this.winnings, 0);
		this.totalBet = archive.getInt("m_totalAmountBet", this.totalBet, 0);
		this.isMyTurn = archive.getBoolean("m_isMyTurn", this.isMyTurn, false);
		this.amountWon = archive.getInt("m_amountWon", this.amountWon, 0);
		this.isSmallBlind = archive.getBoolean("m_isSmallBlind",
		this.isSmallBlind, false);
		this.isBigBlind = archive.getBoolean("m_isBigBlind", this.isBigBlind,
		false);
		this.isDealer = archive.getBoolean("m_isDealer", this.isDealer, false);
		this.hasFolded = archive.getBoolean("m_hasFolded", this.hasFolded, false);
		this.handValue = archive.getInt("m_handValue", this.handValue, 0);
		this.showdownDone = archive.getBoolean("m_showdownDone", this.showdownDone,
		false);
		this.startedWithPair = archive.getBoolean("m_startedWithAPair",
		this.startedWithPair, false);
		this.aiType = archive.getInt("m_aiPlayerType", this.aiType, 0);
		this.aiName = archive.getString("m_AIName", this.aiName, "");
		this.messageTimer = archive.getInt("m_messageTimer", this.messageTimer, 0);
		this.messageText = archive.getString("m_messageText", this.messageText, "");
		this.wentAllIn = archive.getBoolean("m_wentAllIn", this.wentAllIn, false);
		boolean hadCard1 = false;
		boolean hadCard2 = false;
		// In mode 1 the card flags start from whether each card exists now.
		if (archive.getMode() == 1) {
			if (this.hand[0] != null) {
				hadCard1 = true;
			}

			if (this.hand[1] != null) {
				hadCard2 = true;
			}
		}

		boolean hasCard1 = archive.getBoolean("isCard1", hadCard1, false);
		boolean hasCard2 = archive.getBoolean("isCard2", hadCard2, false);
		// In mode 0, a card object is created for each flag that is set, so loadState below has
		// something to fill.
		if (archive.getMode() == 0) {
			if (this.hand[0] == null && hasCard1) {
				this.hand[0] = new CardSprite(this);
			}

			if (this.hand[1] == null && hasCard2) {
				this.hand[1] = new CardSprite(this);
			}
		}

		if (hasCard1) {
			this.hand[0].loadState(child(archive, "m_card0"));
			// dealTo moves the card from (0, 130) to its place, with the second card ten pixels
			// right of the first.
			this.hand[0].dealTo(0, 130,
			this.seatX, this.seatY, this.hand[0].isFaceUp(), false);
		}

		if (hasCard2) {
			this.hand[1].loadState(child(archive, "m_card1"));
			this.hand[1].dealTo(0, 130,
			this.seatX + 10, this.seatY, this.hand[1].isFaceUp(), false);
		}

		// Puts betPile back beside the seat and keeps its value.
		this.betPile.startMove(0, 0, this.seatX + offsetX,
		this.seatY + offsetY, false, this.betPile.getValue(), true);
		this.refreshLabels();
		return Result.OK;
	}

	/**
	 * 0 before takeSeat has created the stack.
	 */
	public final int getBetPileX() {
		return this.betPile != null ? this.betPile.getPosX() : 0;
	}

	public final int getBetPileY() {
		return this.betPile != null ? this.betPile.getPosY() : 0;
	}

	public final boolean canAct() {
		return !this.hasFolded;
	}

	/**
	 * Clears the per-hand flags and the winnings; winnableMoney and totalBet are left unchanged.
	 */
	public final void clearWinnings() {
		this.winnings = 0;
		this.hasFolded = false;
		this.wentAllIn = false;
	}

	/**
	 * The human's cash is the bank wallet; a computer seat uses money.
	 */
	public final int getCash() {
		return this.isHuman ? this.bank.getWallet() : this.money;
	}

	public final void addShare(int amount) {
		this.winnableMoney += amount;
	}

	public final void addWinnings(int amount) {
		this.winnings += amount;
	}

	/** The pot share of the seat is paid out (the showdown). */
	boolean settled;

	/** The child node key of node, in its mode (null when restoring one that is missing). */
	private static SettingsNode child(SettingsNode node, String key) {
		// Opens the child with flag 0 when the node is in mode 0 and 2 otherwise, then gives the
		// child the parent's mode so nested calls act the same way.
		SettingsNode child = node.openChild(key, node.getMode() == 0 ? 0 : 2);
		if (child != null) {
			child.setMode(node.getMode());
		}

		return child;
	}
}
