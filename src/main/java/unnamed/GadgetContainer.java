/*
 * Builds and runs a tree of UI gadgets that can scroll and take focus. loadChildren reads gadget
 * records from a byte stream, builds an entity and a widget for each, and adds them through
 * addChild. Nested container records become child GadgetContainers that load their own records
 * next. layoutAnchors places this container and sizes it, then lays out its children and measures
 * them into scrollArea. onPointer and onReset drive the drag scrolling, the momentum and the
 * spring-back, and draw paints the frame, the caption, the children and the scroll bar. The
 * container whose rootScreen is set holds the focused gadget in selected, and moveFocus moves it
 * along the neighbour links stored in each gadget's margins.
 */
package unnamed;

import java.util.Enumeration;

public final class GadgetContainer extends VisualWidget {

	//own settings
	private Form rootScreen = null;
	/**
	 * The focused gadget. It only has meaning on a container with rootScreen set, and removeChild
	 * and moveFocus read and update the root's copy.
	 */
	VisualWidget selected = null;
	/**
	 * Size asked for by the entity or by setSize, with 0xFFFF as the no-value marker. A
	 * fixedHeight of 0xFFFF makes layoutAnchors fit the height to the children.
	 */
	private int fixedWidth,fixedHeight;
	/**
	 * Y where the content starts below the caption, in the same space as offsetY. draw subtracts
	 * offsetY from it to get the caption height.
	 */
	private int contentTop;
	private int contentWidth,contentHeight;
	
	/**
	 * Eight sprite ids for the frame. draw puts 0, 2, 4 and 6 at the top-left, top-right,
	 * bottom-right and bottom-left corners, repeats 1 and 5 along the top and bottom edges, and
	 * repeats 7 and 3 down the left and right edges. 0xFFFF in slot 0 turns the frame off.
	 */
	private int[] borderImages = new int[8];
	private int borderAlpha;
	private int backgroundColor;
	private int backgroundAlpha;
	private int captionFont;
	private int captionAlpha;
	private int captionId;
	
	/**
	 * Pointer y of the last press or drag step. Each DRAG measures its delta from here.
	 */
	private int pointerY;
	private boolean dragging;
	private boolean scrollable;
	private boolean pressed;
	
	/**
	 * Offset of the content area inside the container, past the top-left border sprite and the
	 * caption.
	 */
	private int innerX,innerY;
	/**
	 * Size of the content area after the border and caption are taken off. It is also the viewport
	 * that the scroll logic works in.
	 */
	private int visibleWidth,visibleHeight;
	/**
	 * size is the extent the children take up, set by layoutAnchors. origin.y is the scroll
	 * offset, 0 or negative while in range: positive means pulled past the top, below minScroll
	 * means pulled past the bottom.
	 */
	private Rect2 scrollArea = new Rect2();
	/**
	 * Clock time of the previous onReset. It yields the time step of the next tick.
	 */
	private int lastTickTime;
	private int dragStartTime;
	/**
	 * Scroll speed in pixels per clock unit, stored with 8 fraction bits (256 means 1 pixel per
	 * unit).
	 */
	private int scrollVelocity;
	/**
	 * Time counter for the spring-back animation. Frames 0 to 10 ramp toward animTargetVelocity,
	 * and frames 10 to 50 slow down to zero.
	 */
	private int animFrame;
	private boolean animating;
	private int animStartVelocity;
	private int animTargetVelocity;
	private int animStartScroll;
	private int scrollBarColor;
	private int scrollBarX,scrollBarY;
	private int scrollBarHeight;
	private int scrollBarAlpha;
	
	//child settings
	ActionList children = new ActionList();
	
	/**
	 * Sets the defaults, with 0xFFFF marking unset sprites, fonts, caption and size. It then runs
	 * the base resolveParent with no entity so anchors and layout start from a known state.
	 */
	public GadgetContainer(Component parent) {
		super(parent);

		setType(1005);
		setName("gdtHndlr");

		contentTop = 0;
		contentWidth = 0;
		contentHeight = 0;

		for(int i=0;i<8;i++)
			borderImages[i] = 0xFFFF;
		
		borderAlpha = 0;
		backgroundColor = 0;
		backgroundAlpha = 0;
		captionFont = 0xFFFF;
		captionAlpha = 0;
		captionId = 0xFFFF;
		
		fixedWidth = 0xFFFF;
		fixedHeight = 0xFFFF;
		enabled = false;
		
		rootScreen = null;
		resolveParent(null);
		
		// A container with no parent widget gets its rootScreen from lookup. rootScreen is what
		// moveFocus, sendEvent and dispatchKey look for.
		if(parentWidget==null)
			this.rootScreen = (Form)lookup(1002);		
	}
	
	/**
	 * Attaches this container first, then re-attaches each child to it, so a whole subtree moves
	 * along with its container.
	 */
	public final void attachTo(Component parent) {
		super.attachTo(parent);
		if(this.children!=null) {
			int len = this.children.size();
			for(int i=0;i<len;i++)
				((VisualWidget)this.children.elementAt(i)).attachTo(this);
		}
	}	
	
	/**
	 * Applies an entity's settings after the base class has resolved it. The entity's y, width and
	 * height fields carry the padding and highlight values that every read method stores there. A
	 * non-null e must be a ContainerState, since its frame, caption and size fields are read
	 * through a cast.
	 */
	public final Result resolveParent(Entity e) {
		//set attributes
		Result res = super.resolveParent(e);
		if(res.isError())
			return res;
		
		//overwrite own defaults
		if(e!=null) {
			this.gadgetId		= e.gadgetId;
			this.horizontalAnchor = e.horizontalAnchor;
			this.verticalAnchor = e.verticalAnchor;
			this.alignment = e.align;
			this.padding = e.y;
			this.highlightColor = e.width;
			this.highlightAlpha = e.height;
			this.margins[0] = e.neighbours[0];
			this.margins[1] = e.neighbours[1];
			this.margins[2] = e.neighbours[2];
			this.margins[3] = e.neighbours[3];
			
			ContainerState state = (ContainerState)e;
			for(int i=0;i<8;i++)
				this.borderImages[i] = state.borderImages[i];
			this.borderAlpha = state.borderAlpha;
			this.captionFont = state.captionFont;
			this.captionAlpha = state.captionAlpha;
			this.captionId = state.captionId;
			this.backgroundColor = state.backgroundColor;
			this.backgroundAlpha = state.backgroundAlpha;
			
			// setSize lays out with the new size at once. The caption text is set after that, so
			// the layoutAnchors call at the end runs again with the caption height included.
			this.setSize(state.containerWidth,state.containerHeight);
			// The caption string is loaded only when a caption font is set, the caption alpha is
			// above 0 and the caption id is not 0xFFFF. Otherwise the text stays as the base class
			// left it.
			if(this.captionFont!=0xFFFF && this.captionAlpha>0)
				if(this.captionId!=0xFFFF) {
					String s = resources.getString(this.captionId);
					if(s!=null)
						super.setText(s);
				}
		}
		
		this.layoutAnchors();
		return Result.DONE;
	}
	
	public final void setSize(int width,int height) {
		this.fixedWidth = width;
		this.fixedHeight = height;
		this.layoutAnchors();
	}
	
	/**
	 * Adds the deltas to the fixed size, lays out again and then calls updateBounds. With width
	 * 100 and dx -10 the new fixed width is 90.
	 */
	public final void adjustSize(int dx,int dy) {
		this.fixedWidth = fixedWidth + dx;
		this.fixedHeight = fixedHeight + dy;
		this.layoutAnchors();
		this.updateBounds();
	}
	
	/**
	 * Follows parentWidget links up to the top container, which has no parent widget.
	 */
	public final GadgetContainer getRoot() {
		GadgetContainer gdtroot = this;
		while(gdtroot.parentWidget!=null)
			gdtroot = gdtroot.parentWidget;
		return gdtroot;
	}
	
	/**
	 * Attaches the widget before it resolves the entity, because resolveParent and layout read the
	 * parent's state. The widget joins children only when resolveParent reports no error, and that
	 * result is returned.
	 */
	public final Result addChild(Entity e,VisualWidget item) {
		Result res;
		
		if(item.getName().equals("gdtKybd"))
			res = Result.IGNORED;
		
		item.attachTo(this);
		
		if(!(res = item.resolveParent(e)).isError())
			children.addElement(item);

		return res;
	}
	
	/**
	 * Removes the direct child with this gadget id. If it is not a direct child, each nested
	 * container (type 1005, the type the constructor sets) is tried in order, and the search stops
	 * at the first one that returns DONE.
	 */
	public final Result removeChild(int id) {
		Result res = Result.IGNORED;
		VisualWidget item = findChild(id,false);
		
		if(item!=null) {
			GadgetContainer root = this.rootWidget;
			int childId = item.getGadgetId();
			
			// If the removed child held focus on the root, focus moves to the next enabled gadget
			// after it in depth-first order, or to null when there is none. This must run before
			// the removal, because findChildOrFocus has to find the child to know where to resume.
			if(root.rootScreen!=null)
				if(root.selected!=null)
					if(childId==root.selected.getGadgetId())
						root.selected = root.findChildOrFocus(childId,null);
			
			children.removeElement(item);
			
			// Other gadgets may anchor or link to the removed id. The whole tree from the root
			// gets the removed item's margins and anchors so those references can be redirected.
			this.rootWidget.remapAnchors(item.getGadgetId(),item.getMargins(),item.horizontalAnchor,item.verticalAnchor);
			res = Result.DONE;
		} else {
			Enumeration en = this.children.elements();
			while(en.hasMoreElements()) {
				VisualWidget item2 = (VisualWidget)en.nextElement();
				if(item2.getType()==1005) {
					if((res = ((GadgetContainer)item2).removeChild(id))==Result.DONE)
						return res;
				}
			}
		}
		return res;
	}
	
	/**
	 * Only the listed key codes count as navigation. A container with rootScreen moves focus, a
	 * scrollable one without rootScreen scrolls, and any other key goes to the children in order
	 * until one returns HANDLED.
	 */
	public final Result onSelect(int key,boolean navigation) {
		Result res = Result.IGNORED;
		
		if(navigation && (key==57345||key==57346||key==57347||key==57348||key==13||key==9||key==65533)) {
			if(rootScreen!=null) {
				res = this.moveFocus(key,navigation);
			} else
				if(scrollable) {
					// minScroll is the lowest scroll offset allowed. With visibleHeight 200 and
					// content 500 it is -300. A step of visibleHeight/4 = 50 from -280 gives -330,
					// which is clamped back to -300.
					int minScroll = (visibleHeight<scrollArea.size.y)?(visibleHeight - scrollArea.size.y):(0);
					if(key==57345) {
						if(scrollArea.origin.y<0) {
							// Scrolls back toward the top and stops at 0. HANDLED is returned only
							// if the offset was below 0 beforehand.
							scrollArea.origin.y += visibleHeight/4;
							if(scrollArea.origin.y>0)
								scrollArea.origin.y = 0;
							this.refreshScrollBar();
							res = Result.HANDLED;
						}
					} else
						if(key==57346) {
							if(scrollArea.origin.y>minScroll) {
								scrollArea.origin.y -= visibleHeight/4;
								if(scrollArea.origin.y<minScroll)
									scrollArea.origin.y = minScroll;
								this.refreshScrollBar();
								res = Result.HANDLED;
							}
						}
				}
		} else {
			int len = children.size();
			for(int i=0;i<len;i++) {
				VisualWidget v = (VisualWidget)children.elementAt(i);
				if((res = v.onSelect(key,navigation))==Result.HANDLED)
					break;
			}
		}
		
		return res;
	}
	
	/**
	 * The focused gadget sees the key first. Only when it does not return HANDLED, and the key is
	 * not 13, does focus move along the margin link for the key's direction. Keys outside the
	 * switch keep direction 0.
	 */
	private final Result moveFocus(int key,boolean navigation) {
		Result res = Result.IGNORED;
		GadgetContainer form = this;
		if(form.selected!=null && (res = form.selected.onSelect(key,navigation))!=Result.HANDLED && key!=13) {
			int dir = 0;
			int id2 = 0xFFFF;
			VisualWidget found = form.selected;
			
			//direction of the margin that links to the neighbour gadget
			switch(key) {
				case 57345: {
					dir = 0;
					break;
				}
				case 57346: {
					dir = 2;
					break;
				}
				case 57347: {
					dir = 3;
					break;
				}
				case 57348: {
					dir = 1;
					break;
				}
			}
				
			// Follows links in one direction and steps over neighbours that are disabled or
			// hidden. The loop ends at an enabled, visible gadget, at a link of 0xFFFF, at an id
			// that findChild cannot resolve (it is then set to 0xFFFF), or back at the gadget it
			// started from.
			do {
				if((id2 = found.getMargin(dir))!=0xFFFF && (found = form.findChild(id2,true))==null)
					id2 = 0xFFFF;
			} while(found!=form.selected && id2!=0xFFFF && (!found.isEnabledState() || !found.isVisible()));

			// When the walk comes back to the start, id2 is the focused gadget's own id, so select
			// just keeps it focused.
			if(id2!=0xFFFF) {
				form.select(id2);
				res = Result.HANDLED;
			}
		}
		return res;
	}
	
	/**
	 * Pointer coordinates arrive in the parent's content space. Children get them shifted by
	 * offsetX and offsetY, by the inner border and caption offsets, and by the vertical scroll, so
	 * they hit-test in content space.
	 */
	public final Result onPointer(PointerAction action,int x,int y) {
		Result res = Result.IGNORED;
		boolean checkChildren = true;
		
		//prüfen ob Zeiger außerhalb und gedrückt:
		//Punkt liegt nicht innerhalb Fläche
		if(((pressed && dragging) || scrollable) && !(x>=offsetX && x<=offsetX+baseWidth && y>=offsetY && y<=offsetY+baseHeight)) {
			pressed = false;
			dragging = false;
			return res;
		}

		//Scrollen mit Ruckeln und Überzieheffekt
		if(scrollable) {
			// push is the distance back into range. It is positive when scrolled past the bottom
			// and negative when pulled past the top, for example -40 for an offset of 40.
			int minScroll = (scrollArea.size.y>visibleHeight)?(visibleHeight-scrollArea.size.y):(0);
			int push = 0;
			if(scrollArea.origin.y<minScroll)
				push = minScroll - scrollArea.origin.y;
			else
				if(scrollArea.origin.y>0)
					push = -scrollArea.origin.y;

			// A press stops momentum and any spring-back, and it snaps an out-of-range offset
			// straight back into range.
			if(action==PointerAction.PRESS || action==PointerAction.ALT_PRESS) {
				pointerY = y;
				pressed = true;
				dragging = false;
				dragStartTime = Clock.now();
				scrollVelocity = 0;
				animFrame = 0;
				animating = false;
				if(push!=0) {
					scrollArea.origin.y += push;
					refreshScrollBar();
				}
			} else
				if(action==PointerAction.DRAG || action==PointerAction.ALT_DRAG) {
					int delta = y - pointerY;
					
					// Scrolling starts once the pointer has moved 20 pixels from pointerY. After
					// that, each drag event scrolls by its whole delta.
					if(Math.abs(delta)>=20 || dragging) {
						if(!dragging) {
							//prüfen ob ein Child diesen Vorgang beansprucht
							int len = children.size();
							// When a drag first starts, children get a DRAG_CHILD event. The first
							// child that does not return IGNORED ends the loop and its result is
							// returned, while the container scrolls either way.
							for(int i=0;i<len && res==Result.IGNORED;i++) {
								VisualWidget v = (VisualWidget)children.elementAt(i);
								res = v.onPointer(PointerAction.DRAG_CHILD,x-offsetX-innerX-scrollArea.origin.x,y-offsetY-innerY-scrollArea.origin.y);
							}
						}
						// When the offset is out of range, drags are damped more the further out
						// it is. With content 500 and push 100, spread is 400 and a delta of 30
						// becomes 30*400/1000 = 12. Once spread reaches 0 the drag moves nothing.
						if(push!=0) {
							int spread = scrollArea.size.y - Math.abs(push);
							if(spread>0)
								delta = delta * spread / (scrollArea.size.y<<1);
							else
								delta = 0;
						}
						dragging = true;
						checkChildren = false;
						scrollArea.origin.y += delta;
						pointerY = y;
						refreshScrollBar();
						
						// Speed is the last delta over the time since the previous step, in 8
						// fraction bits. A delta of 30 over 10 clock units gives (30<<8)/10 = 768,
						// which is 3 pixels per unit. Without the t>dragStartTime check a zero
						// time step would divide by zero.
						int t = Clock.now();
						if(t>dragStartTime) {
							int tdelta = t - dragStartTime;
							scrollVelocity = delta<<8;
							scrollVelocity /= tdelta;
							dragStartTime = t;
						}
					}
				} else
					if(action==PointerAction.RELEASE || action==PointerAction.CANCEL) {
						pointerY = y;
						pressed = false;
						// A release that ends a drag is not passed to the children, so the drag is
						// not taken as a tap.
						checkChildren = !dragging;
						dragging = false;
						dragStartTime = Clock.now();
						refreshScrollBar();
					}
		}
		
		// The children see the event in list order. Only visible, enabled ones are asked, and the
		// first HANDLED ends the loop.
		if(checkChildren) {	
			//prüfen ob ein Child diesen Vorgang beansprucht
			int len = children.size();
			for(int i=0;i<len;i++) {
				VisualWidget v = (VisualWidget)children.elementAt(i);
				if(v.isVisible() && v.isEnabledState()) {
					if((res = v.onPointer(action,x-offsetX-innerX,y-offsetY-innerY-scrollArea.origin.y))==Result.HANDLED)
						break;
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Runs once per frame for scrolling. While the pointer is up it moves the content by momentum
	 * or spring-back, then works out the scroll bar geometry and fade, and finally ticks every
	 * child.
	 */
	public final void onReset() {
		int timediff = 0;
		int t = Clock.now();
		
		if(scrollable) {
			if(!pressed) {
				timediff = t - lastTickTime;
				// The time step is capped at 20 clock units, so a long pause between ticks cannot
				// make one big jump.
				if (timediff>20)
					timediff = 20;
				
				//prüfen ob Animation für Überzieheffekt notwendig
				int minScroll = (scrollArea.size.y>visibleHeight)?(visibleHeight-scrollArea.size.y):(0);
				int push = 0;
				if(scrollArea.origin.y<minScroll)
					push = minScroll - scrollArea.origin.y;
				else {
					if(scrollArea.origin.y>0) {
						push = -scrollArea.origin.y;
					}
				}
				
				// The spring-back starts once, when the offset goes out of range. The target speed
				// is chosen so the full 50-frame motion covers exactly push. Moved distance is
				// (10*(vt+v0) + 40*vt)>>9 = push, which gives vt = ((push<<9) - 10*v0)/50. With
				// push 100 and v0 0, vt is 1024, and the two phases move 20 and 80 pixels.
				if(push!=0 && !animating) {
					animFrame = 0;
					animating = true;
					animTargetVelocity = ((push<<9) - 10*scrollVelocity)/50;
					animStartVelocity = scrollVelocity;
					animStartScroll = scrollArea.origin.y;
				}
				
				int newscroll = scrollArea.origin.y;
				if(animating) {
					// First phase: the speed ramps in a straight line from the start value to the
					// target. The position is the area under that ramp, with the 1/2 of the
					// trapezoid folded into the shift by 9 rather than 8.
					if(animFrame<10) {
						animFrame += timediff;
						if(animFrame>=10) {
							scrollVelocity = animTargetVelocity;
							timediff -= (animFrame-10);
							animFrame = 10;
						} else
							scrollVelocity = (animStartVelocity + (animTargetVelocity-animStartVelocity)*animFrame/10);
						newscroll = animStartScroll + ((scrollVelocity + animStartVelocity)*animFrame>>9);
					} else
						if(animFrame<50) {
							animFrame += timediff;
							if(animFrame>=50) {
								scrollVelocity = 0;
								timediff = animFrame-50;
								animFrame = 50;
							} else
								scrollVelocity = (animTargetVelocity-animTargetVelocity*(animFrame-10)/40);
							newscroll = animStartScroll + (10*(animTargetVelocity+animStartVelocity) + (animFrame-10)*(animTargetVelocity + scrollVelocity)>>9);
						} else {
							// After frame 50 the offset is set exactly to the nearest limit, 0 if
							// the spring started above the top and minScroll otherwise, so any
							// rounding left over is removed.
							scrollArea.origin.y = (animStartScroll>0)?(0):(minScroll);
							scrollVelocity = 0;
							animStartVelocity = 0;
							animTargetVelocity = 0;
							animStartScroll = 0;
							animFrame = 0;
							animating = false;
							refreshScrollBar();
						}
				}
				if(animating) {
					scrollArea.origin.y = newscroll;
					refreshScrollBar();
				} else
					if(scrollVelocity!=0) {
						scrollArea.origin.y += scrollVelocity*timediff>>8;
						refreshScrollBar();
						if(Math.abs(scrollVelocity)<timediff*32)
							scrollVelocity = 0;
						else
							scrollVelocity -= scrollVelocity*timediff/32;
					}
			}
			
			// barstart is the scroll offset plus the top border height, so the bar position is
			// measured from the top of the content.
			int barstart = scrollArea.origin.y;
			if(borderImages[0]!=0xFFFF)
				barstart += TileLayer.spriteHeight(borderImages[0]);
	
			if(scrollArea.size.y!=0) {
				// The bar length is the viewport's share of the content, scaled to the viewport.
				// With visible 200 and content 500 it is 80. With innerY 10, scroll -100 and a
				// 10-pixel border, barstart is -90 and scrollBarY is (10+90)*200/500 = 40.
				scrollBarHeight = visibleHeight*visibleHeight/scrollArea.size.y;
				scrollBarY = (innerY - barstart)*visibleHeight/scrollArea.size.y;
				
				if(scrollVelocity!=0 || dragging) {
					if(scrollBarAlpha<160) scrollBarAlpha+=40;
				} else
					if(scrollBarAlpha>80) {
						if(scrollBarAlpha<80) scrollBarAlpha = 80;
						else
							scrollBarAlpha -= 40;
					}
			}
		} else {
			if(scrollArea.origin.y!=0) {
				scrollArea.origin.y = 0;
				scrollVelocity = 0;
				animStartVelocity = 0;
				animTargetVelocity = 0;
				animFrame = 0;
				animating = false;
				refreshScrollBar();
			}
		}
		
		lastTickTime = t;
		
		int len = children.size();
		for(int i=0;i<len;i++) {
			VisualWidget v = (VisualWidget)children.elementAt(i);
			v.onReset();
		}
	}
	
	/**
	 * Marks the container's whole rectangle on screen, so the isRegionMarked checks in draw
	 * repaint it.
	 */
	private void refreshScrollBar() {
		Rect2 r = new Rect2();
		this.absoluteBounds(r);
		this.canvas.markRegion(r.origin.x,r.origin.y,r.size.x,r.size.y);
	}
	
	/**
	 * Turns on scrolling, lays out again so the content size is current, and places the bar just
	 * right of the content area at a starting alpha of 80. The isHorizontal flag is not read here.
	 */
	public final void startScroll(boolean isHorizontal,int color) {
		this.scrollable = true;
		
		//Abmessungen errechnen
		this.layoutAnchors();
		
		if(this.scrollable) {
			this.scrollBarColor = color;
			this.scrollBarX = this.innerX + this.visibleWidth;
			this.scrollBarAlpha = 80;
		} else {
			scrollArea.origin.y = 0;
			scrollVelocity = 0;
			animStartVelocity = 0;
			animTargetVelocity = 0;
			animFrame = 0;
			animating = false;
			scrollBarAlpha = 0;
			this.refreshScrollBar();
		}
	}
	
	/**
	 * Paints in order: background, frame, caption, children clipped to the viewport when
	 * scrollable, and last the scroll bar. The background, the frame edges and the caption are
	 * drawn only where isRegionMarked reports the area as marked.
	 */
	public final void draw(Rect2 bounds,int alpha) {
		if(this.isOnScreen()) {
			//draw background
			if(this.backgroundAlpha>0) {
				// The widget's own alpha (0 to 255) is multiplied by the alpha passed in.
				// Background alpha 200 with a passed alpha of 128 gives 100.
				int balpha = this.backgroundAlpha*alpha/255;
				int tx = bounds.origin.x+innerX;
				int ty = bounds.origin.y+innerY;
				if(this.canvas.isRegionMarked(tx,ty,visibleWidth,visibleHeight))
					this.canvas.fillRegion(tx,ty,visibleWidth,visibleHeight,0,balpha,this.backgroundColor);
			}
			
			//draw border
			if(this.borderAlpha>0 && this.borderImages[0]!=0xFFFF) {
				int balpha = this.borderAlpha*alpha/255;
				int stepSizeX1 = TileLayer.spriteWidth(borderImages[1]);
				int stepSizeY2 = TileLayer.spriteHeight(borderImages[3]);
				
				//corners
				int spriteWidth1 = TileLayer.spriteWidth(borderImages[0]);
				int spriteWidth2 = TileLayer.spriteWidth(borderImages[3]);
				int spriteHeight2 = TileLayer.spriteHeight(borderImages[1]);
				int spriteHeight3 = TileLayer.spriteHeight(borderImages[5]);

				// topY adds the caption height (contentTop-offsetY), so the frame starts under the
				// caption. The inner edges sit one corner sprite in from each side.
				int leftX = bounds.origin.x;
				int topY = bounds.origin.y + (contentTop-offsetY);
				int innerLeftX = bounds.origin.x + spriteWidth1;
				int rightX = bounds.origin.x + bounds.size.x - spriteWidth2;
				int innerTopY = bounds.origin.y + (contentTop-offsetY) + spriteHeight2;
				int bottomY = bounds.origin.y + bounds.size.y - spriteHeight3;
				int innerWidth = rightX-innerLeftX;
				int innerHeight = bottomY-innerTopY;
				
				canvas.drawSprite(borderImages[0],leftX,topY,0,balpha);
				canvas.drawSprite(borderImages[6],leftX,bottomY,0,balpha);
				canvas.drawSprite(borderImages[2],rightX,topY,0,balpha);
				canvas.drawSprite(borderImages[4],rightX,bottomY,0,balpha);
				
				//horizontal
				if(this.canvas.isRegionMarked(innerLeftX,topY,innerWidth,spriteHeight2) || this.canvas.isRegionMarked(innerLeftX,bottomY,innerWidth,spriteHeight3)) {
					this.canvas.setClipBounds(innerLeftX,topY,innerWidth,bottomY + spriteHeight3 - topY);
					// Edge tiles repeat one tile width at a time from corner to corner. The clip
					// set just above cuts the last tile off at the right corner.
					for(int i=innerLeftX;i<rightX;i+=stepSizeX1) {
						canvas.drawSprite(borderImages[1],i,topY,0,balpha);
						canvas.drawSprite(borderImages[5],i,bottomY,0,balpha);
					}
					this.canvas.resetClip();
				}
					
				//vertical
				if(this.canvas.isRegionMarked(leftX,innerTopY,spriteWidth1,innerHeight) || this.canvas.isRegionMarked(rightX,innerTopY,spriteWidth2,innerHeight)) {
					this.canvas.setClipBounds(leftX,innerTopY,rightX + spriteWidth2 - leftX,innerHeight);
					for(int i=innerTopY;i<bottomY;i+=stepSizeY2) {
						canvas.drawSprite(borderImages[7],leftX,i,0,balpha);
						canvas.drawSprite(borderImages[3],rightX,i,0,balpha);
					}
					this.canvas.resetClip();
				}
			}
			
			if(this.captionFont!=0xFFFF && this.captionAlpha>0) {
				if(this.text!=null) {
					int balpha = this.captionAlpha*alpha/255;
					int tx = bounds.origin.x;
					int ty = bounds.origin.y;
					int tw = bounds.size.x;
					int th = contentTop-offsetY;
					if(balpha>0 && this.canvas.isRegionMarked(tx,ty,tw,th))
						this.canvas.drawText(this.text, this.captionFont, tx, ty,0,0, balpha);
				}
			}
		}
		
		//cliprect prüfen, vielleicht unötig???
		if(this.scrollable) {
			// Children of a scrollable container are clipped to the viewport on screen, so content
			// that is scrolled out of view is not drawn over the frame.
			Rect2 r = new Rect2();
			this.absoluteBounds(r);
			this.canvas.setClipBounds(r.origin.x+innerX,r.origin.y+innerY,visibleWidth,visibleHeight);
		}
		
		//draw childs
		int len = this.children.size();
		for(int i=0;i<len;i++) {
			VisualWidget v = (VisualWidget)children.elementAt(i);
			
			if(v.isVisible())
				v.paint(alpha);
		}
		
		if(this.scrollable)
			canvas.resetClip();
			
		//draw scrollbar
		if(this.scrollable) {
			// The bar is only drawn when the content is taller than the viewport. scrollBarY is
			// moved to screen space and then cut to the viewport. A bar that starts above the
			// viewport loses the part above it, and one that runs below is cut at the bottom.
			if(this.scrollArea.size.y>this.visibleHeight) {
				int scrollY = bounds.origin.y + innerY;
				this.scrollBarY += bounds.origin.y;
				if(this.scrollBarY<scrollY) {
					this.scrollBarHeight-=scrollY-this.scrollBarY;
					this.scrollBarY = scrollY;
				} else
					if(this.scrollBarY+this.scrollBarHeight > scrollY+this.visibleHeight)
						this.scrollBarHeight = scrollY+this.visibleHeight - this.scrollBarY;
				if(this.scrollBarHeight>this.visibleHeight)
					this.scrollBarHeight = this.visibleHeight;

				// A 3-pixel strip at full length with a 5-pixel strip two pixels shorter behind
				// it, which makes the bar look rounded at its ends.
				this.canvas.fillRegion(bounds.origin.x+scrollBarX+1,scrollBarY,3,scrollBarHeight,0,scrollBarAlpha,this.scrollBarColor);
				this.canvas.fillRegion(bounds.origin.x+scrollBarX,scrollBarY+1,5,scrollBarHeight-2,0,scrollBarAlpha,this.scrollBarColor);
			}
		}
	}
	
	/**
	 * Turns the container's position into screen space. It starts from the content rectangle of
	 * the parent widget, or of rootWidget, or from a rectangle at 0,0 of the container's own size
	 * for the root, then adds offsetX and offsetY.
	 */
	private Rect2 absoluteBounds(Rect2 bounds) {
		if(this.parentWidget==null) {
			if(this != this.rootWidget)
				this.rootWidget.getContentBounds(bounds);
			else {
				bounds.origin.x = 0;
				bounds.origin.y = 0;
				bounds.size.x = baseWidth;
				bounds.size.y = baseHeight;
			}
		} else
			this.parentWidget.getContentBounds(bounds);
				
		bounds.origin.x += offsetX;
		bounds.origin.y += offsetY;
		
		return bounds;
	}
	
	/**
	 * Shifts by the inner offset and the scroll offset, so child offsets map to the screen. A
	 * scrollable container reports a height of 0x7FFF because its children may reach past the
	 * viewport.
	 */
	public final Rect2 getContentBounds(Rect2 bounds) {
		this.absoluteBounds(bounds);
		bounds.origin.x += innerX + scrollArea.origin.x;
		bounds.origin.y += innerY + scrollArea.origin.y;
		bounds.size.x = this.visibleWidth;
		if(this.scrollable)
			bounds.size.y = 0x7FFF;
		return bounds;
	}
	
	final boolean hasAutoHeight() {
		if(fixedHeight==0xFFFF)
			return true;
		return false;
	}
	
	/**
	 * Sends the event to the rootScreen of the nearest container, this one or an ancestor, that
	 * has one.
	 */
	public final Result sendEvent(PointEvent event) {
		GadgetContainer g = this;
		while(g.rootScreen==null)
			g = g.parentWidget;
		
		return g.rootScreen.onEvent(event);
	}
	
	final Result dispatchKey(KeyEvent event) {
		GadgetContainer g = this;
		while(g.rootScreen==null)
			g = g.parentWidget;
		
		return g.rootScreen.onKey(event);
	}

	//================================================
	//===========
	//=========== SETTINGS
	//===========
	//================================================
	
	public final void layoutAnchors() {
		// Places the container from its anchors by alignment: 1 centres and 2 right-aligns. An
		// anchor at 120 with width 100 gives offsetX 70 for 1 and 20 for 2.
		super.layoutAnchors();

		this.baseWidth = fixedWidth;
		switch(alignment) {
			case 1: {
				this.offsetX = this.horizontalAnchor.value-this.baseWidth/2;
				break;
			}
			case 2: {
				this.offsetX = this.horizontalAnchor.value-this.baseWidth;
				break;
			}
			default: {
				this.offsetX = this.horizontalAnchor.value;
				break;
			}
		}
		this.offsetY = this.verticalAnchor.value;
		
		// For an auto height the container first reaches down to the bottom of the canvas image.
		// This is only a first value so the children have room to lay out, and it is replaced
		// after they are measured.
		if(this.fixedHeight==0xFFFF)
			this.baseHeight = this.canvas.getImageHeight() - this.offsetY;
		else
			this.baseHeight = this.fixedHeight;
		
		contentTop = offsetY;
		innerX = 0;
		innerY = 0;
		visibleWidth = baseWidth;
		visibleHeight = baseHeight;
		// The frame takes its size from the top-left sprite (0) and the bottom-right sprite (4),
		// and caption space is taken off the content area after that.
		if(this.borderAlpha>0 && this.borderImages[0]!=0xFFFF) {
			int spriteWidth1 = TileLayer.spriteWidth(borderImages[0]);
			int spriteWidth2 = TileLayer.spriteWidth(borderImages[4]);
			int spriteHeight1 = TileLayer.spriteHeight(borderImages[0]);
			int spriteHeight2 = TileLayer.spriteHeight(borderImages[4]);
			this.innerX = spriteWidth1;
			this.visibleWidth -= spriteWidth1 + spriteWidth2;
			this.innerY = spriteHeight1;
			this.visibleHeight -= spriteHeight1 + spriteHeight2;
		}
		if(this.captionFont!=0xFFFF && this.captionAlpha>0) {
			if(this.text!=null) {
				int fontHeight = this.canvas.fontAscent(this.captionFont);
				this.contentTop += fontHeight;
				this.innerY += fontHeight;
				this.visibleHeight -= fontHeight;
			}
		}

		//do childs
		int len = children.size();
		for(int i=0;i<len;i++) {
			VisualWidget v = (VisualWidget)children.elementAt(i);
			v.layoutAnchors();
		}

		// The children are laid out before they are measured, so measureChildren sees where they
		// are now.
		Rect2 bounds = new Rect2();
		this.measureChildren(bounds);
		
		// Auto height becomes the bottom edge of the children plus the frame and the caption. A
		// scrollable root is clamped to its rootScreen layout height, and past that height the
		// content scrolls.
		if(this.fixedHeight==0xFFFF) {
			this.baseHeight = bounds.origin.y + bounds.size.y;
			this.visibleHeight = this.baseHeight;
			if(this.borderAlpha>0 && this.borderImages[0]!=0xFFFF) {
				int spriteHeight1 = TileLayer.spriteHeight(borderImages[0]);
				int spriteHeight2 = TileLayer.spriteHeight(borderImages[4]);
				this.baseHeight += spriteHeight1+spriteHeight2;
			}
			if(this.captionFont!=0xFFFF && this.captionAlpha>0) {
				if(this.text!=null) {
					int fontHeight = this.canvas.fontAscent(this.captionFont);
					this.baseHeight += fontHeight;
				}
			}
			if(this.scrollable && this.rootWidget==this && this.rootScreen!=null) {
				if(this.baseHeight > this.rootScreen.layout.bounds.size.y) {
					this.baseHeight = this.rootScreen.layout.bounds.size.y;
					this.visibleHeight = this.baseHeight;
				}
			}
		}

		this.contentWidth = this.visibleWidth;
		this.contentHeight = this.visibleHeight;
		
		// The scroll extent runs from the content origin to the right and bottom edges of the
		// children, and the horizontal scroll is reset.
		this.scrollArea.size.x = bounds.size.x + bounds.origin.x;
		this.scrollArea.size.y = bounds.size.y + bounds.origin.y;
		this.scrollArea.origin.x = 0;
	}
	
	/**
	 * Combines the bounds of all children into one rectangle. Children at (5,10) sized 50x20 and
	 * at (0,40) sized 30x30 give an origin of (0,10) and a size of 55x60. With no children, the
	 * caller's rect only has its origin taken off its size.
	 */
	final void measureChildren(Rect2 bounds) {
		Enumeration chiEn = children.elements();

		// The origin starts at 0x7FFF and the far edges at 0, so the first child sets them. The
		// size fields hold far edges until the end.
		if(chiEn.hasMoreElements()) {
			bounds.origin.x = 0x7FFF;
			bounds.origin.y = 0x7FFF;
			bounds.size.x = 0;
			bounds.size.y = 0;
		}
		while(chiEn.hasMoreElements()) {
			VisualWidget v = (VisualWidget)chiEn.nextElement();
			Rect2 r = new Rect2();
			v.getBounds(r);
			
			if(bounds.origin.x>r.origin.x)
				bounds.origin.x = r.origin.x;
			
			if(bounds.origin.y>r.origin.y)
				bounds.origin.y = r.origin.y;
			
			if(bounds.size.x<(r.origin.x+r.size.x))
				bounds.size.x = r.origin.x+r.size.x;
				
			if(bounds.size.y<(r.origin.y+r.size.y))
				bounds.size.y = r.origin.y+r.size.y;
		}
		bounds.size.x = bounds.size.x - bounds.origin.x;
		bounds.size.y = bounds.size.y - bounds.origin.y;
	}
	
	/**
	 * Scrolls the nearest scrollable container so the given rectangle shows, moving as little as
	 * it can. A rectangle above the viewport goes to the top edge and one below it goes to the
	 * bottom edge.
	 */
	public final void scrollIntoView(int contentX,int contentY,int contentWidth,int contentHeight) {
		GadgetContainer gdt = this;
		while(true) {
			if(gdt.scrollable) {
				gdt.refreshScrollBar();
				
				if(contentY<-gdt.scrollArea.origin.y)
					gdt.scrollArea.origin.y = -contentY;
				else
					if(contentY+contentHeight>-gdt.scrollArea.origin.y+gdt.visibleHeight)
						gdt.scrollArea.origin.y = -(contentY+contentHeight-gdt.visibleHeight);
				break;
			} else {
				if(gdt.parentWidget==null)
					break;
				else
					if(gdt.baseHeight<gdt.canvas.getImageHeight()) {
						// A container shorter than the canvas image asks its parent to show the
						// whole container and stops. A taller one shifts the rectangle into the
						// parent's space and moves up a level.
						gdt.parentWidget.scrollIntoView(gdt.offsetX,gdt.offsetY,gdt.baseWidth,gdt.baseHeight);
						break;
					} else {
						contentX += gdt.innerX;
						contentY += gdt.innerY;
						gdt = gdt.parentWidget;
					}
			}
		}
	}
	
	/**
	 * Across the whole subtree, sets value 1 on the group member with selectedId and 0 on the
	 * other members of the group.
	 */
	final void selectInGroup(int groupId,int selectedId) {
		int len = children.size();
		for(int i=0;i<len;i++) {
			VisualWidget v = (VisualWidget)children.elementAt(i);
			
			if(v.getGroupId()==groupId)
				v.setValue((v.getGadgetId()==selectedId)?(1):(0));
			
			if(v.getType()==1005)
				((GadgetContainer)v).selectInGroup(groupId,selectedId);
		}
	}
	
	/**
	 * 0xFFFF picks the first enabled, visible gadget in depth-first order. An id that cannot be
	 * found leaves the focus as it was.
	 */
	public final void select(int id) {
		VisualWidget v;
		
		if(id==0xFFFF)
			v = this.findFirstFocusable();
		else
			v = this.findChild(id, true);
		
		if(v!=null) {
			if(this.selected!=null)
				this.selected.setFocused(false);
			
			v.setFocused(true);
			this.selected = v;
		}
	}
	
	/**
	 * 0xFFFF means nothing is selected, and select treats that same value as a request for the
	 * first focusable gadget.
	 */
	public final int getSelectedId() {
		if(this.selected!=null)
			return this.selected.getGadgetId();
		return 0xFFFF;
	}
	
	final void setChildValue(int id,int value) {
		VisualWidget v;
		if((v = this.findChild(id, true))!=null)
			v.setValue(value);
	}

	final void setChildText(int id,String text) {
		VisualWidget v;
		if((v = this.findChild(id, true))!=null)
			v.setText(text);
	}
	
	public final void setChildStrings(int id,String oldText,String newText) {
		VisualWidget v;
		if((v = this.findChild(id, true))!=null)
			v.replaceText(oldText,newText);
	}
	
	/**
	 * Each child's own id is checked before its subtree, so a nested container with the id is
	 * returned before anything inside it.
	 */
	final VisualWidget findChild(int id,boolean recursive) {
		//go through all childs and check if we have a child with this id
		//if not, check if an expanable gadget can contain it, check that child...
		int len = children.size();
		for(int i=0;i<len;i++) {
			VisualWidget v = (VisualWidget)children.elementAt(i);
			if(v.getGadgetId()==id)
				return v;
			if(v.getType()==1005 && recursive) {
				VisualWidget v2 = null;
				if((v2 = ((GadgetContainer)v).findChild(id,recursive))!=null)
					return v2;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first enabled gadget after the one with selId, in depth-first order. selectNext
	 * is passed by value, so when the removed gadget was the last one in a nested container, the
	 * findChild check sets the flag here so the search goes on with that container's later
	 * siblings.
	 */
	private VisualWidget findChildOrFocus(int selId,Boolean selectNext) {
		//go through all childs until we hit the next enabled one, mb the one we just deleted
		if(selectNext==null)
			selectNext = Boolean.FALSE;
		
		int len = children.size();
		for(int i=0;i<len;i++) {
			VisualWidget v = (VisualWidget)children.elementAt(i);
			VisualWidget v2 = null;
			if(v.getType()==1005) {
				if((v2 = ((GadgetContainer)v).findChildOrFocus(selId,selectNext))!=null)
					return v2;
				if(selectNext==Boolean.FALSE && ((GadgetContainer)v).findChild(selId,true)!=null) //deleted inside, last focusable
					selectNext = Boolean.TRUE;
			} else {
				if(selectNext==Boolean.FALSE && v.getGadgetId()==selId) { //deleted
					selectNext = Boolean.TRUE;
				} else
					if(selectNext==Boolean.TRUE && v.isEnabled()) //focusable
						return v;
			}
		}
		
		return null;
	}

	/**
	 * Only gadgets that are not containers can be picked. An empty or fully disabled nested
	 * container is passed over.
	 */
	private VisualWidget findFirstFocusable() {
		//go through all childs until we hit the first one we can focus
		int len = children.size();
		for(int i=0;i<len;i++) {
			VisualWidget v = (VisualWidget)children.elementAt(i);
			VisualWidget v2 = null;
			if(v.getType()==1005) {
				if((v2 = ((GadgetContainer)v).findFirstFocusable())!=null)
					return v2;
			} else
				if(v.isEnabled() && v.isVisible()) //is focusable
					return v;
		}
		
		return null;
	}
	
	/**
	 * Applies the remap to this container, then to each child, which covers the subtree.
	 */
	final void remapAnchors(int oldId,int[] newId,Anchor xAnchor,Anchor yAnchor) {
		super.remapAnchors(oldId,newId,xAnchor,yAnchor);
		
		//do childs
		int len = children.size();
		for(int i=0;i<len;i++) {
			VisualWidget v = (VisualWidget)children.elementAt(i);
			v.remapAnchors(oldId,newId,xAnchor,yAnchor);
		}
	}
	
	/**
	 * Restores the child count, the selected id and the caption text, then each child from the
	 * settings node under the key "gdt-" plus its index. A different child count, or a saved name
	 * that does not match the child's name, gives FAILED.
	 */
	protected final Result loadState(SettingsNode node) {
		Result res;
		int itemId = (this.selected!=null)?(this.selected.getGadgetId()):(0xFFFF);
		
		int len = this.children.size();
		if((res = super.loadState(node)).isError())
			return res;
		
		int savedCount				= node.getInt("gadetCount",len,0);
		itemId					= node.getInt("selectedId",itemId,0xFFFF);
		this.text				= node.getString("m_text",this.text,null);
		
		if(savedCount!=this.children.size())
			return Result.FAILED;
		
		for(int i=0;i<savedCount;i++) {
			VisualWidget v = (VisualWidget)children.elementAt(i);
			
			String childKey = "gdt-"+i;
			String gadgetName = v.getName();
			SettingsNode childNode = node.openChild(childKey, 1);
			childNode.setMode(node.getMode());
			
			String savedName = childNode.getString("name",gadgetName,null);
			if(savedName==null || !savedName.equals(v.getName()))
				return Result.FAILED;
			
			v.loadState(childNode);
			
			// In mode 0 each child lays out again after loading, so the restored values affect its
			// position.
			if(node.getMode()==0)
				v.layoutAnchors();
		}
		
		// The selection is restored only after all children are loaded, so select can find and
		// focus the restored gadget.
		if(itemId!=0xFFFF)
			this.select(itemId);
		
		return Result.DONE;
	}
	
	//adds a gadget set to this gadget container
	public final void loadChildren(int count,ByteReader reader,int padding,int highlightColor,int highlightAlpha) {
		int type;
		
		// Reads count records in a row from the shared stream. A nested container reads its own
		// children from the stream before the next record here.
		while(count>0) {
			//peek at the gadget type without consuming it
			reader.mark(3);
			// Looks ahead at the type, which is the byte after the 2-byte gadget id, then rewinds.
			// readCommon reads that byte again later and throws it away.
			reader.skip(2);
			type = reader.read();
			reader.reset();
			
			switch(type) {
				case 12: {
					this.readGadget(reader, padding, highlightColor, highlightAlpha, gameState.sizeTable);
					break;
				}
				case 14: {
					this.readNested(reader, padding, highlightColor, highlightAlpha, gameState.sizeTable);
					break;
				}
				case 4: {
					this.readCheckBox(reader, padding, highlightColor, highlightAlpha, gameState.sizeTable);
					break;
				}
				case 3: {
					this.readLabel(reader, padding, highlightColor, highlightAlpha, gameState.sizeTable);
					break;
				}
				case 1: {
					this.readButton(reader, padding, highlightColor, highlightAlpha, gameState.sizeTable);
					break;
				}
				case 2: {
					throw new RuntimeException("AWFGadgetSliderbar not supported");
				}
				case 9: {
					throw new RuntimeException("AWFGadgetURL not supported");
				}
				case 5: {
					throw new RuntimeException("AWFGadgetTextEntry not supported");
				}
				case 6: {
					throw new RuntimeException("AWFGadgetKeyboard not supported");
				}
				case 8: {
					throw new RuntimeException("AWFGadgetURL not supported");
				}
				case 10: {
					throw new RuntimeException("AWFGadgetTimer not supported");
				}
				case 13: {
					this.readSpinner(reader, padding, highlightColor, highlightAlpha, gameState.sizeTable);
					break;
				}
				case 11: {
					this.readTextView(reader, padding, highlightColor, highlightAlpha, gameState.sizeTable);
					break;
				}
				case 7: {
					this.readGraphic(reader, padding, highlightColor, highlightAlpha, gameState.sizeTable);
					break;
				}
			}
			
			count--;
		}
	}
	
	/**
	 * Reads the header every record shares: id, horizontal and vertical anchor, alignment and four
	 * neighbour ids. The neighbour ids become the margins that moveFocus follows.
	 */
	private void readCommon(ByteReader reader, Entity state, short[] sizeTable) {
		state.gadgetId = reader.readUShort();
		//unused byte
		reader.read();
		
		// Bit 0x80 links the anchor to another gadget: the low nibble is the alignment and the
		// offset comes from sizeTable. Otherwise a fixed position follows after 2 bytes that are
		// skipped.
		int flags = reader.read();
		if((flags&0x80)==0x80) {
			state.horizontalAnchor.linked = true;
			state.horizontalAnchor.offset = 0;
			state.horizontalAnchor.alignment = (flags & 0xF);
			state.horizontalAnchor.targetId = reader.readUShort();
			state.horizontalAnchor.offset = sizeTable[reader.readUShort()];
		} else {
			reader.skip(2);
			int position = reader.readUShort();
			state.horizontalAnchor.linked = false;
			// A position with its top 12 bits all set is a keyword and not a sizeTable index.
			// Horizontally, 1 is half the content width and 2 is the full width, anything else is
			// 0. Such anchors use this container's contentWidth and contentHeight, so the
			// container must already be laid out.
			if((position&0xFFF0)==0xFFF0) {
				switch((position&0xF)) {
					case 1: {
						state.horizontalAnchor.value = this.contentWidth/2;
						break;
					}
					case 2: {
						state.horizontalAnchor.value = this.contentWidth;
						break;
					}
					default: {
						state.horizontalAnchor.value = 0;
						break;
					}
				}
			} else
				state.horizontalAnchor.value = sizeTable[position];
		}
		
		// The vertical anchor uses the same layout. Here keyword 1 is half the content height and
		// 4 is the full height.
		flags = reader.read();
		if((flags&0x80)==0x80) {
			state.verticalAnchor.linked = true;
			state.verticalAnchor.offset = 0;
			state.verticalAnchor.alignment = (flags & 0xF);
			state.verticalAnchor.targetId = reader.readUShort();
			state.verticalAnchor.offset = sizeTable[reader.readUShort()];
		} else {
			reader.skip(2);
			int position = reader.readUShort();
			state.verticalAnchor.linked = false;
			if((position&0xFFF0)==0xFFF0) {
				switch((position&0xF)) {
					case 1: {
						state.verticalAnchor.value = this.contentHeight/2;
						break;
					}
					case 4: {
						state.verticalAnchor.value = this.contentHeight;
						break;
					}
					default: {
						state.verticalAnchor.value = 0;
						break;
					}
				}
			} else
				state.verticalAnchor.value = sizeTable[position];
		}
		
		// Only align values 1 and 2 are kept, and every other byte becomes 0 (the default, left
		// placement).
		state.align = 0;
		switch(reader.read()) {
			case 1: {
				state.align = 1;
				break;
			}
			case 2: {
				state.align = 2;
				break;
			}
		}
		
		state.neighbours[0] = reader.readUShort();
		state.neighbours[1] = reader.readUShort();
		state.neighbours[2] = reader.readUShort();
		state.neighbours[3] = reader.readUShort();
	}
	
	/**
	 * Reads a list gadget. Its width and height are 0xFFFF or sizeTable indexes, and each cell is
	 * three bytes: end, start and kind.
	 */
	private void readGadget(ByteReader reader, int padding, int highlightColor, int highlightAlpha, short[] sizeTable) {
		ListGadget p = new ListGadget();
		
		// padding and the highlight settings go through the entity's y, width and height fields,
		// which is where resolveParent reads them.
		p.y = padding;
		p.width = highlightColor;
		p.height = highlightAlpha;
		this.readCommon(reader, p, sizeTable);

		p.cells  = null;
		p.itemWidth		= reader.readUShort();
		if(p.itemWidth!=0xFFFF)
			p.itemWidth = sizeTable[p.itemWidth];
		p.itemHeight	= reader.readUShort();
		if(p.itemHeight!=0xFFFF)
			p.itemHeight = sizeTable[p.itemHeight];
		
		p.fillAlpha			= reader.read();
		p.fillColor			= TileLayer.packRgb(reader.read(),reader.read(),reader.read());
		p.backgroundAlpha	= reader.read();
		p.backgroundColor	= TileLayer.packRgb(reader.read(),reader.read(),reader.read());
		p.borderAlpha		= reader.read();
		p.borderColor		= TileLayer.packRgb(reader.read(),reader.read(),reader.read());
		p.padding[0]		= reader.readUShort();
		p.padding[1]		= reader.readUShort();
		p.padding[2]		= reader.readUShort();
		p.padding[3]		= reader.readUShort();
		p.alignment			= reader.read();
		p.textAlpha			= reader.read();
		p.textColor			= TileLayer.packRgb(reader.read(),reader.read(),reader.read());
		p.selectionAlpha	= reader.read();
		p.selectionColor	= TileLayer.packRgb(reader.read(),reader.read(),reader.read());
		p.selectionMode		= (byte)reader.read();
		p.orientation		= (byte)reader.read();
		p.fontId			= reader.readUShort();
		p.cellCount			= (byte)reader.read();

		if(p.cellCount>0) {
			byte len = p.cellCount;
			p.cells  = new Cell3[len];
			if(p.cells!=null) {
				for(int i=0;i<len;i++) {
					p.cells[i] = new Cell3();
				
					p.cells[i].end = reader.read();
					p.cells[i].start = reader.read();
					p.cells[i].kind = (byte)reader.read();
				}
			}
		}
		
		this.addChild(p, new ScrollList(this));
	}
	
	/**
	 * Reads a nested container's frame, caption, background and size, then its child count. Sizes
	 * other than 0xFFFF are sizeTable indexes, so an auto height stays 0xFFFF.
	 */
	private void readNested(ByteReader reader, int padding, int highlightColor, int highlightAlpha, short[] sizeTable) {
		ContainerState c = new ContainerState();
		
		c.y = padding;
		c.width = highlightColor;
		c.height = highlightAlpha;
		this.readCommon(reader, c, sizeTable);

		for(int i=0;i<8;i++)
			c.borderImages[i] = reader.readUShort();
		c.borderAlpha = reader.read();
		c.captionFont = reader.readUShort();
		c.captionAlpha = reader.read();
		c.captionId = reader.readUShort();
		c.backgroundAlpha = reader.read();
		c.backgroundColor = TileLayer.packRgb(reader.read(),reader.read(),reader.read());
		
		c.containerWidth = reader.readUShort();
		c.containerHeight = reader.readUShort();
		c.childCount = reader.readUShort();
		
		if(c.containerWidth!=0xFFFF)
			c.containerWidth = sizeTable[c.containerWidth];
		if(c.containerHeight!=0xFFFF)
			c.containerHeight = sizeTable[c.containerHeight];
		
		//create new container menuitem
		GadgetContainer gc = new GadgetContainer(this);
		
		//bind new container with this one
		this.addChild(c, gc);

		//set items as children
		gc.loadChildren(c.childCount, reader, padding, highlightColor, highlightAlpha);
	}
	
	/**
	 * Reads a button with three sprite ids each for its normal, focused and pressed states. The
	 * label comes from the string resources, and textOffset is 0xFFFF or a sizeTable index.
	 */
	private void readButton(ByteReader reader, int padding, int highlightColor, int highlightAlpha, short[] sizeTable) {
		SpriteEntity item = new SpriteEntity();
		
		item.y = padding;
		item.width = highlightColor;
		item.height = highlightAlpha;
		this.readCommon(reader, item, sizeTable);
		
		item.text = this.resources.getString(reader.readUShort());
		item.normalSprites[0] = reader.readUShort();
		item.normalSprites[1] = reader.readUShort();
		item.normalSprites[2] = reader.readUShort();
		item.normalAlpha = reader.read();
		item.focusSprites[0] = reader.readUShort();
		item.focusSprites[1] = reader.readUShort();
		item.focusSprites[2] = reader.readUShort();
		item.focusAlpha = reader.read();
		item.pressedSprites[0] = reader.readUShort();
		item.pressedSprites[1] = reader.readUShort();
		item.pressedSprites[2] = reader.readUShort();
		item.pressedAlpha = reader.read();
		item.fontId = reader.readUShort();
		item.textOffset = reader.readUShort();
		if(item.textOffset!=0xFFFF)
			item.textOffset = sizeTable[item.textOffset];
		
		this.addChild(item, new GdtButton(this));
	}
	
	/**
	 * Reads a text label. Text width and height are 0xFFFF or sizeTable indexes.
	 */
	private void readLabel(ByteReader reader, int padding, int highlightColor, int highlightAlpha, short[] sizeTable) {
		TextEntity item = new TextEntity();
		
		item.y = padding;
		item.width = highlightColor;
		item.height = highlightAlpha;
		this.readCommon(reader, item, sizeTable);
		
		item.text = this.resources.getString(reader.readUShort());
		int value;
		if((value = reader.readUShort())!=0xFFFF)
			item.textWidth = sizeTable[value];
		else
			item.textWidth = 0xFFFF;
		if((value = reader.readUShort())!=0xFFFF)
			item.textHeight = sizeTable[value];
		else
			item.textHeight = 0xFFFF;
		item.fontId = reader.readUShort();
		
		this.addChild(item, new GdtLabel(this));
	}
	
	/**
	 * Reads a check box. groupId links it with the boxes that selectInGroup switches together. A
	 * spacing of 0xFFFF means 0, and checked is the last byte.
	 */
	private void readCheckBox(ByteReader reader, int padding, int highlightColor, int highlightAlpha, short[] sizeTable) {
		LabelEntity item = new LabelEntity();
		
		item.y = padding;
		item.width = highlightColor;
		item.height = highlightAlpha;
		this.readCommon(reader, item, sizeTable);
		
		item.text = this.resources.getString(reader.readUShort());
		item.groupId = reader.readUShort();
		item.normalSprites[0] = reader.readUShort();
		item.normalSprites[1] = reader.readUShort();
		item.normalAlpha = reader.read();
		item.focusSprites[0] = reader.readUShort();
		item.focusSprites[1] = reader.readUShort();
		item.focusAlpha = reader.read();
		int value;
		if((value = reader.readUShort())!=0xFFFF)
			item.spacing = sizeTable[value];
		else
			item.spacing = 0;
		if((value = reader.readUShort())!=0xFFFF)
			item.textWidth = sizeTable[value];
		else
			item.textWidth = 0xFFFF;
		if((value = reader.readUShort())!=0xFFFF)
			item.textHeight = sizeTable[value];
		else
			item.textHeight = 0xFFFF;
		item.fontId = reader.readUShort();
		item.checked = (byte)reader.read();
		
		this.addChild(item, new GdtCheckBox(this));
	}
	
	/**
	 * Reads a sprite gadget with its alpha and a draw size. Each size is 0xFFFF or a sizeTable
	 * index.
	 */
	private void readGraphic(ByteReader reader, int padding, int highlightColor, int highlightAlpha, short[] sizeTable) {
		RectEntity item = new RectEntity();
		
		item.y = padding;
		item.width = highlightColor;
		item.height = highlightAlpha;
		this.readCommon(reader, item, sizeTable);
		
		item.spriteId = reader.readUShort();
		item.alpha = reader.read();
		item.drawWidth = reader.readUShort();
		if(item.drawWidth!=0xFFFF)
			item.drawWidth = sizeTable[item.drawWidth];
		item.drawHeight = reader.readUShort();
		if(item.drawHeight!=0xFFFF)
			item.drawHeight = sizeTable[item.drawHeight];
		
		this.addChild(item, new GdtGraphic(this));
	}
	
	/**
	 * Reads a text view. The text resource is preloaded before its string is fetched, and the
	 * colours, padding and alignment follow the layout used for list gadgets.
	 */
	private void readTextView(ByteReader reader, int padding, int highlightColor, int highlightAlpha, short[] sizeTable) {
		LabelGadget item = new LabelGadget();
		
		item.y = padding;
		item.width = highlightColor;
		item.height = highlightAlpha;
		this.readCommon(reader, item, sizeTable);
		
		int textId = reader.readUShort();
		this.resources.preload(textId);
		item.text = this.resources.getString(textId);
		int value;
		if((value = reader.readUShort())!=0xFFFF)
			item.textWidth = sizeTable[value];
		else
			item.textWidth = 0xFFFF;
		if((value = reader.readUShort())!=0xFFFF)
			item.textHeight = sizeTable[value];
		else
			item.textHeight = 0xFFFF;
		item.fontId = reader.readUShort();
		item.backgroundAlpha = reader.read();
		item.backgroundColor = TileLayer.packRgb(reader.read(),reader.read(),reader.read());
		item.borderAlpha = reader.read();
		item.borderColor = TileLayer.packRgb(reader.read(),reader.read(),reader.read());
		item.padding[0] = reader.readUShort();
		item.padding[1] = reader.readUShort();
		item.padding[2] = reader.readUShort();
		item.padding[3] = reader.readUShort();
		item.alignment = reader.read();
		item.textAlpha = reader.read();
		item.textColor = TileLayer.packRgb(reader.read(),reader.read(),reader.read());
		item.selectionAlpha = reader.read();
		item.selectionColor = TileLayer.packRgb(reader.read(),reader.read(),reader.read());
		
		this.addChild(item, new ScrollTextView(this));
	}
	
	/**
	 * Reads a spinner with three groups of three values, each with an alpha, then a font, a flags
	 * value that is 0xFFFF or a sizeTable index, and a layer byte.
	 */
	private void readSpinner(ByteReader reader, int padding, int highlightColor, int highlightAlpha, short[] sizeTable) {
		AnimEntity item = new AnimEntity();
		
		item.y = padding;
		item.width = highlightColor;
		item.height = highlightAlpha;
		this.readCommon(reader, item, sizeTable);
		
		item.text = this.resources.getString(reader.readUShort());
		item.xValues[0] = reader.readUShort();
		item.xValues[1] = reader.readUShort();
		item.xValues[2] = reader.readUShort();
		item.xAlpha = reader.read();
		item.yValues[0] = reader.readUShort();
		item.yValues[1] = reader.readUShort();
		item.yValues[2] = reader.readUShort();
		item.yAlpha = reader.read();
		item.zValues[0] = reader.readUShort();
		item.zValues[1] = reader.readUShort();
		item.zValues[2] = reader.readUShort();
		item.zAlpha = reader.read();
		item.fontId = reader.readUShort();
		item.flags = reader.readUShort();
		if(item.flags!=0xFFFF)
			item.flags = sizeTable[item.flags];
		item.layer = reader.read();
		
		this.addChild(item, new GdtSpinner(this));
	}
}
