package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class PokerPlayer extends GameObject {
	GameScreen game;
	Table tableView = (PokerTable)((Widget)this.findChild(1002));
	Profile bank;
	Card[] hand = new Card[2];
	private Card[] bestCards = new Card[5];
	ChipStack betPile;
	ChipStack potPile;
	int seatX;
	int seatY;
	private int nameWidth;
	boolean isHuman;
	int money;
	int winnableMoney;
	int winnings;
	String aiName = "";
	int totalBet;
	int amountWon;
	boolean isMyTurn;
	boolean isSmallBlind;
	boolean isBigBlind;
	boolean isDealer;
	boolean hasFolded;
	int handValue;
	boolean showdownDone;
	boolean startedWithPair;
	private int messageTimer;
	private String messageText = "";
	int aiType;
	boolean wentAllIn;

	public PokerPlayer(GameObject parent) {
		this.setTypeName("texplyr");
		super.attachTo(parent);
		this.game = (GameScreen)GameObject.getGame();
		this.tableView = (PokerTable)((Widget)this.findChild(1002));
		this.bank = (Profile)this.game.manager.registry.lookup(1190);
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
		int bigBet = this.tableView.getBigBet();
		this.money = bigBet * 100 + Rng.next(50) * bigBet;
		this.messageTimer = 0;
		this.messageText = "";
		this.wentAllIn = false;
	}

	final boolean isCardMoving() {
		return this.hand[0] != null && this.hand[0].isMoving() ? true : this.hand[1] != null && this.hand[1].isMoving();
	}

	final void addMoney(int amount) {
		if (this.isHuman) {
			this.bank.addMoney(amount);
		} else {
			this.money += amount;
		}

		this.refreshLabels();
	}

	final void takeTurn() {
		if (this.hand[0] != null) {
			// 0 = fold, 1 = check/call, 2 = bet/raise
			int action;
			if (((HandState)this.tableView.view).round == 0) {
				// seat position: 0 small blind, 1 big blind, 3 dealer or just before the dealer, 2 otherwise
				HandState state = (HandState)this.tableView.view;
				int position = 4;
				PokerPlayer current = (PokerPlayer)state.players.firstElement();
				int index = 0;

				while(index < state.players.size()) {
					if (current != this) {
						current = (PokerPlayer)state.players.elementAt(index);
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
						PokerPlayer next = (PokerPlayer)state.players.elementAt(index);
						if (next == state.players.lastElement()) {
							next = (PokerPlayer)state.players.firstElement();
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
				if (this.hand[0] != null && this.hand[1] != null) {
					if (this.hand[0].getRank() == this.hand[1].getRank()) {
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

				if (((HandState)this.tableView.view).currentBet != this.tableView.getSmallBet() && this.getBetOnTable() == 0) {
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

				if (Rng.next(100) < 20) {
					if (action == 2) {
						action = 1;
					} else if (action == 1) {
						action = 2;
					}
				}

				if (this.isBigBlind && ((HandState)this.tableView.view).currentBet == this.betPile.getAmount()) {
					action = 1;
				}
			} else {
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
							if (Rng.next(100) <= 50) {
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
						if (this.handValue < 1000000 || this.handValue > 3000000) {
							if (this.handValue > 3000000) {
								if (Rng.next(100) > 20) {
									action = 2;
								} else {
									action = 1;
								}
							} else if (this.handValue > 1000000) {
								if (Rng.next(100) > 5) {
									action = 1;
								} else {
									action = 2;
								}
							} else {
								action = 0;
							}
						} else if (((HandState)this.tableView.view).currentBet != this.tableView.getBigBet()) {
							if (((HandState)this.tableView.view).currentBet >= this.tableView.getBigBet() << 1) {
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
			if (!((PokerTable)this.tableView).isNoLimit() && action == 2) {
				if (((HandState)this.tableView.view).round <= 1) {
					if (((HandState)this.tableView.view).currentBet == this.tableView.getSmallBet() << 2) {
						action = 1;
					}
				} else if (((HandState)this.tableView.view).currentBet == this.tableView.getBigBet() << 2) {
					action = 1;
				}
			}

			boolean nothingToCall;
			if (((HandState)this.tableView.view).currentBet - this.getBetOnTable() == 0) {
				nothingToCall = true;
			} else {
				nothingToCall = false;
			}

			if (action == 0 && ((HandState)this.tableView.view).currentBet == 0) {
				action = 1;
			}

			if (action == 2 && ((HandState)this.tableView.view).currentBet - this.getBetOnTable() > this.money) {
				action = 1;
			}

			int amount = 0;
			switch (action) {
				case 0:
					if (((HandState)this.tableView.view).currentBet >= 0) {
						for(int i = 0; i < 2; ++i) {
							if (this.hand[i] != null) {
								((HandState)this.tableView.view).discard(this.hand[i]);
								this.hand[i] = null;
							}
						}

						this.game.screen.invalidate();
						this.hasFolded = true;
						this.showMessage(3900);
					}
					break;
				case 1: {
					int toCall = ((HandState)this.tableView.view).currentBet - this.getBetOnTable();
					if (this.money <= toCall) {
						toCall = this.money;
						this.showMessage(4051);
					} else if (nothingToCall) {
						this.showMessage(3903);
					} else {
						this.showMessage(3931);
					}

					amount = toCall + this.getBetOnTable();
					if (nothingToCall) {
						this.game.sound.play(4040);
					}
					break;
				}
				case 2: {
					int bet;
					if (((PokerTable)this.tableView).isNoLimit()) {
						bet = ((HandState)this.tableView.view).getPotTotal();
						switch (Rng.next(3)) {
							case 0:
								bet += bet * 10 / 100;
								break;
							case 1:
								bet -= bet * 10 / 100;
						}

						// round to a multiple of five
						int remainder = bet % 10;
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

						if (((HandState)this.tableView.view).round == 0 && ((HandState)this.tableView.view).currentBet == this.tableView.getSmallBet()) {
							bet = ((HandState)this.tableView.view).currentBet * (3 + Rng.next(3));
						}

						if (bet < ((PokerTable)this.tableView).lastRaise + ((HandState)this.tableView.view).currentBet) {
							bet = ((PokerTable)this.tableView).lastRaise + ((HandState)this.tableView.view).currentBet;
						}

						if (this.money < bet) {
							bet = this.money;
						}

						((HandState)this.tableView.view).nextBet = bet + this.tableView.getSmallBet();
						((PokerTable)this.tableView).lastRaise = bet - ((HandState)this.tableView.view).currentBet;
					} else {
						bet = ((HandState)this.tableView.view).nextBet;
						if (((HandState)this.tableView.view).round <= 1) {
							((HandState)this.tableView.view).nextBet = bet + this.tableView.getSmallBet();
						} else {
							((HandState)this.tableView.view).nextBet = bet + this.tableView.getBigBet();
						}
					}

					((HandState)this.tableView.view).currentBet = bet;
					int raise = bet - this.getBetOnTable();
					if (this.money <= raise) {
						this.showMessage(4051);
					} else if (nothingToCall) {
						this.showMessage(3932);
					} else {
						this.showMessage(3933);
					}

					amount = raise + this.getBetOnTable();
					break;
				}
			}

			if (amount != 0) {
				amount -= this.getBetOnTable();
			}

			if (this.money < amount) {
				amount = this.money;
			}

			if (amount > 0) {
				this.potPile.setup(this.seatX, this.seatY + 26, this.betPile.getX(), this.betPile.getY(), ((PokerTable)this.tableView).isNoLimit() ? this.bank.options.noLimit.chipStyle : this.bank.options.limit.chipStyle, amount, true);
				this.game.sound.play(4008);
				this.money -= amount;
				this.totalBet += amount;
				this.invalidateMoney();
			}
		}
	}

	final void evaluateHand(boolean highlight) {
		Card[] sorted = new Card[7];
		Card[] cards = new Card[7];
		Card[] best = new Card[5];
		int bestCount = 0;
		int score = 0;
		this.game.screen.invalidate();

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
		Card next = new Card(this);
		if (((HandState)this.tableView.view).communityCards.size() > 0) {
			next = (Card)((HandState)this.tableView.view).communityCards.elementAt(0);
		}

		for(int i = 0; i < ((HandState)this.tableView.view).communityCards.size(); ++i) {
			cards[cardCount] = next;
			++cardCount;
			if (i + 1 < ((HandState)this.tableView.view).communityCards.size()) {
				next = (Card)((HandState)this.tableView.view).communityCards.elementAt(i + 1);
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

			sorted[sortedCount] = cards[lowestIndex];
			cards[lowestIndex] = null;
			++sortedCount;
		}

		// hand types: 1 high card, 2 pair, 3 two pair, 4 three of a kind, 5 straight,
		// 6 flush, 7 full house, 8 four of a kind, 9 straight flush
		int handType = 1;
		int total = 7;

		for(int i = 0; i < 7; ++i) {
			if (sorted[i] == null) {
				total = i;
				break;
			}
		}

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
		}

		if (handType != 7) {
			// straight flush
			int run = 0;
			int top = total - 1;
			int below = top - 1;
			Card[] straight = new Card[5];
			int suitCount0 = 0;
			int suitCount1 = 0;
			int suitCount2 = 0;
			int suitCount3 = 0;
			int flushSuit = 4;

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
						++run;
					}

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
					int upper = total - 1;
					int lower = upper - 1;
					Card[] sequence = new Card[5];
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

							if (length >= 4) {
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
				for(int i = total - 1; i >= 0; --i) {
					if (sorted[i].getRank() != firstPairRank && sorted[i].getRank() != secondPairRank) {
						best[bestCount] = sorted[i];
						++bestCount;
						if (bestCount >= 5) {
							break;
						}
					}
				}
			}
		} else {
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

		for(int i = Math.min(bestCount, best.length) - 1; i >= 0; --i) {
			if (i <= best.length) {
				score = best[i].getRank();
			}

			if (highlight) {
				best[i].highlightTimer = 300;
			}

			if (score == 1) {
				score = 14;
			}

			value += weight * score;
			weight <<= 4;
		}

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

	final void placeBet(int bet) {
		int amount;
		if (((PokerTable)this.tableView).isNoLimit()) {
			amount = bet;
			((PokerTable)this.tableView).lastRaise = bet - ((HandState)this.tableView.view).currentBet;
			((HandState)this.tableView.view).currentBet = bet;
			((HandState)this.tableView.view).nextBet = bet + this.tableView.getBigBet();
		} else {
			amount = ((HandState)this.tableView.view).nextBet;
			((HandState)this.tableView.view).currentBet = amount;
			if (((HandState)this.tableView.view).round <= 1) {
				((HandState)this.tableView.view).nextBet = amount + this.tableView.getSmallBet();
			} else {
				((HandState)this.tableView.view).nextBet = amount + this.tableView.getBigBet();
			}
		}

		if (amount > 0) {
			amount -= this.betPile.getAmount();
		}

		if (this.bank.getMoney() < amount) {
			amount = this.bank.getMoney();
		}

		if (amount > 0) {
			this.potPile.setup(148, 245, this.betPile.getX(),
			this.betPile.getY(), ((PokerTable)this.tableView).isNoLimit() ? this.bank.options.noLimit.chipStyle : this.bank.options.limit.chipStyle, amount, true);
			this.game.sound.play(4009 + Rng.next(3));
			this.bank.addMoney(-amount);
			((HandState)((PokerTable)this.tableView).view).advance();
			this.totalBet += amount;
			if (this.bank.getMoney() == 0) {
				this.wentAllIn = true;
			}
		}

	}

	final Status setup(int x, int y, boolean human, boolean smallBlind, boolean bigBlind, boolean dealer) {
		this.seatX = x;
		this.seatY = y;
		this.isHuman = human;
		this.isSmallBlind = smallBlind;
		this.isBigBlind = bigBlind;
		this.isDealer = dealer;
		this.hasFolded = false;
		switch (((PokerTable)this.tableView).isNoLimit() ? this.bank.options.noLimit.skill : this.bank.options.limit.skill) {
			case 0:
				switch (Rng.next(7)) {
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
				switch (Rng.next(7)) {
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
				switch (Rng.next(7)) {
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
				switch (Rng.next(7)) {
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

		Rect rect;
		(rect = new Rect()).position.x = 104;
		rect.position.y = 170;
		rect.extent.x = 32;
		rect.extent.y = 43;
		int offsetX = 27;
		int offsetY = 3;
		if (human) {
			offsetX = 45;
			offsetY = 13;
		}

		this.betPile = new ChipStack(this);
		this.betPile.setup(0, 0, this.seatX + offsetX,
		this.seatY + offsetY, false, 0, true);
		this.betPile.setVisible(true);
		this.potPile = new ChipStack(this);
		this.potPile.setup(0, 0, this.seatX + offsetX,
		this.seatY + offsetY, false, 0, true);
		this.potPile.setVisible(true);
		this.pickName();
		this.totalBet = 0;
		this.startedWithPair = false;
		return Status.OK;
	}

	final void pickName() {
		int index = Rng.next(20);

		for(boolean found = false; !found; index = (index + 1) % 20) {
			String name = this.game.strings.get(index + 3907);
			HandState state = (HandState)this.tableView.view;
			boolean unused = true;
			int i = 0;

			while(true) {
				if (i >= state.players.size()) {
					break;
				}

				PokerPlayer other = (PokerPlayer)state.players.elementAt(i);
				if (!other.isHuman && name == other.aiName) {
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

	final Status update() {
		this.game.screen.invalidate();

		for(int i = 0; i < 2; ++i) {
			if (this.hand[i] != null && this.hand[i].isMoving()) {
				this.hand[i].update();
			}
		}

		if (this.potPile.getAmount() > 0) {
			this.potPile.update();
			if (!this.potPile.isMoving()) {
				this.game.sound.play(4009 + Rng.next(3));
				this.betPile.add(this.potPile.getAmount());
				this.betPile.setVisible(true);
				this.potPile.setAmount(0);
			}
		}

		return Status.OK;
	}

	final int getBetOnTable() {
		int total = 0;
		if (this.betPile != null) {
			total = 0 + this.betPile.getAmount();
		}

		if (this.potPile != null) {
			total += this.potPile.getAmount();
		}

		return total;
	}

	final Status draw() {
		if (this.isDealer) {
			int offset = 13;
			if (this.isHuman) {
				offset = 0;
			}

			if (this.tableView.isDirty(this.seatX - 11, this.seatY + offset, 10, 10)) {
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
			this.betPile.draw();
		}

		if (this.potPile != null) {
			this.potPile.draw();
		}

		Profile profile = (Profile)this.game.manager.registry.lookup(1190);
		Widget font = (PokerTable)this.game.manager.registry.lookup(profile.getFontId());
		if (!this.isHuman) {
			font.drawText(this.aiName, this.seatX + 2, this.seatY + 14, 65535, 0, 0, 255);
		}

		if (((HandState)this.tableView.view).phase == 0) {
			if (!this.isHuman && this.tableView.isDirty(this.seatX, this.seatY + 26, this.nameWidth, 7)) {
				String moneyText = "$" + this.money;
				font.drawText(moneyText, this.seatX + 2, this.seatY + 26, 65535, 0, 0, 255);
			}

			if (!this.isHuman && this.tableView.isDirty(this.seatX, this.seatY + 38, this.nameWidth, 7) && this.messageTimer > 0) {
				font.drawText(this.messageText, this.seatX + 2, this.seatY + 38, 65535, 0, 0, 255);
			}
		}

		return Status.OK;
	}

	final void invalidateMoney() {
		if (!this.isHuman) {
			this.tableView.markDirty(this.seatX, this.seatY + 26,
			this.nameWidth, 7);
		}

	}

	private void invalidateMessage() {
		if (!this.isHuman) {
			this.tableView.markDirty(this.seatX, this.seatY + 38,
			this.nameWidth, 7);
		}

		this.game.screen.invalidate();
	}

	final void invalidateName() {
		if (!this.isHuman) {
			this.tableView.markDirty(this.seatX, this.seatY + 14,
			this.nameWidth, 7);
		}

		this.game.screen.invalidate();
	}

	private void refreshLabels() {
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

	final void showMessage(int textId) {
		if (textId == 0) {
			this.messageText = "";
		} else {
			this.messageText = this.game.strings.get(textId);
			this.messageText = this.messageText.toUpperCase();
		}

		this.messageTimer = 250;
		this.refreshLabels();
	}

	protected final Status sync(Archive archive) {
		int offsetX = 27;
		int offsetY = 3;
		if (this.isHuman) {
			offsetX = 45;
			offsetY = 13;
		}

		this.betPile.sync(archive);
		this.isHuman = archive.sync("m_isPlayerHuman", this.isHuman, false);
		this.money = archive.sync("m_AIMoney", this.money, 0);
		this.winnableMoney = archive.sync("m_moneyICanWin", this.winnableMoney, 0);
		this.winnings = archive.sync("m_winnings", this.winnings, 0);
		this.totalBet = archive.sync("m_totalAmountBet", this.totalBet, 0);
		this.isMyTurn = archive.sync("m_isMyTurn", this.isMyTurn, false);
		this.amountWon = archive.sync("m_amountWon", this.amountWon, 0);
		this.isSmallBlind = archive.sync("m_isSmallBlind",
		this.isSmallBlind, false);
		this.isBigBlind = archive.sync("m_isBigBlind", this.isBigBlind,
		false);
		this.isDealer = archive.sync("m_isDealer", this.isDealer, false);
		this.hasFolded = archive.sync("m_hasFolded", this.hasFolded, false);
		this.handValue = archive.sync("m_handValue", this.handValue, 0);
		this.showdownDone = archive.sync("m_showdownDone", this.showdownDone,
		false);
		this.startedWithPair = archive.sync("m_startedWithAPair",
		this.startedWithPair, false);
		this.aiType = archive.sync("m_aiPlayerType", this.aiType, 0);
		this.aiName = archive.sync("m_AIName", this.aiName, "");
		this.messageTimer = archive.sync("m_messageTimer", this.messageTimer, 0);
		this.messageText = archive.sync("m_messageText", this.messageText, "");
		this.wentAllIn = archive.sync("m_wentAllIn", this.wentAllIn, false);
		boolean hadCard1 = false;
		boolean hadCard2 = false;
		if (archive.getMode() == 1) {
			if (this.hand[0] != null) {
				hadCard1 = true;
			}

			if (this.hand[1] != null) {
				hadCard2 = true;
			}
		}

		boolean hasCard1 = archive.sync("isCard1", hadCard1, false);
		boolean hasCard2 = archive.sync("isCard2", hadCard2, false);
		if (archive.getMode() == 0) {
			if (this.hand[0] == null && hasCard1) {
				this.hand[0] = new Card(this);
			}

			if (this.hand[1] == null && hasCard2) {
				this.hand[1] = new Card(this);
			}
		}

		if (hasCard1) {
			this.hand[0].sync(archive, 0);
			this.hand[0].place(0, 130,
			this.seatX, this.seatY, this.hand[0].getFace(), false);
		}

		if (hasCard2) {
			this.hand[1].sync(archive, 1);
			this.hand[1].place(0, 130,
			this.seatX + 10, this.seatY, this.hand[0].getFace(), false);
		}

		this.betPile.setup(0, 0, this.seatX + offsetX,
		this.seatY + offsetY, false, this.betPile.getAmount(), true);
		this.refreshLabels();
		return Status.OK;
	}

	public final int getChipX() {
		return this.betPile != null ? this.betPile.getX() : 0;
	}

	public final int getChipY() {
		return this.betPile != null ? this.betPile.getY() : 0;
	}

	public final boolean isInHand() {
		return !this.hasFolded;
	}

	public final void resetForHand() {
		this.winnings = 0;
		this.hasFolded = false;
		this.wentAllIn = false;
	}

	public final int getMoney() {
		return this.isHuman ? this.bank.getMoney() : this.money;
	}

	public final void addWinnableMoney(int amount) {
		this.winnableMoney += amount;
	}

	public final void addWinnings(int amount) {
		this.winnings += amount;
	}
}
