/*
 * Converts an Article to and from a compact byte array, writing it with PackHelper and reading it
 * back with UnpackHelper. toBytes packs the article with packArticle. packArticle first writes
 * every string, list and nested object, then records their offsets and the scalar fields in one
 * object with 69 slots. fromBytes reads the root offset from the buffer and hands an UnpackHelper
 * to unPackArticle, which reads each slot back at position 4 + 2 × slot index. Nested types go
 * through their own helpers (VideoHelper, LabelHelper and others) in both directions, so any slot
 * change must be made in packArticle and unPackArticle together.
 */
package com.heytap.iflow.bean;

import com.seldenia.chow.PackHelper;
import com.seldenia.chow.UnpackHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class ArticleHelper {
	static {
		// Runs when the class is first loaded, so the class lookup in checkPkg happens before any
		// pack or unpack call; if the lookup fails, the process exits.
		checkPkg();
	}
	/**
	 * Builds the whole article with one PackHelper, marks the article's offset as the root through
	 * finish, and returns only the bytes actually used. A null article packs as offset 0, and that
	 * 0 is passed to finish unchanged.
	 */
	public static final byte[] toBytes(Article _article) {
		PackHelper _packHelper = new PackHelper();
		int _article_offset = packArticle(_packHelper,_article);
		_packHelper.finish(_article_offset);
		return _packHelper.sizedByteArray();
	}
	/**
	 * Wraps the array without copying it, so later changes to _data are visible to the returned
	 * decoder's buffer. Input shorter than four bytes makes getInt throw
	 * IndexOutOfBoundsException.
	 */
	public static final Article fromBytes(byte[] _data){
		ByteBuffer byteBuffer = ByteBuffer.wrap(_data);
		// The order must be set before getInt, because ByteBuffer defaults to big-endian and the
		// leading offset is stored little-endian.
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// The first int is a relative offset added to the current position, which is 0 after wrap;
		// a leading value of 12 makes dataOffset 12.
		int dataOffset = byteBuffer.position()+byteBuffer.getInt(byteBuffer.position());
		UnpackHelper _unpackHelper =  new UnpackHelper(byteBuffer,dataOffset);
		Article _article_ =  unPackArticle(_unpackHelper);
		return _article_;
	}
	/**
	 * Returns the offset of the packed article inside _packHelper, or 0 for a null article, so a
	 * caller can store it in a parent slot. Each child is written before startObject, and only its
	 * offset is recorded inside the object. Slot numbers 0 to 68 must stay in step with the read
	 * positions in unPackArticle.
	 */
	public static final int packArticle(PackHelper _packHelper,Article _article) {
		if(_article == null) { return 0;}
		int id_offset = _packHelper.createString(_article.id);
		int statisticsid_offset = _packHelper.createString(_article.statisticsid);
		int title_offset = _packHelper.createString(_article.title);
		int url_offset = _packHelper.createString(_article.url);
		// A null list leaves the offset at 0, which matches the default given to addOffset for
		// slot 4. An empty list still goes through createVectorOfTables.
		int images_offset = 0;
		if(_article.images != null) {
			int [] images_offsetArray = new int[_article.images.size()];
			// Items are written from last to first, but each offset is stored at its own index i,
			// so the vector keeps the list's order. A null element is passed to createString as it
			// is.
			for(int i = _article.images.size() -1; i>=0; --i) {
				images_offsetArray[i] = _packHelper.createString(_article.images.get(i));
			}
			images_offset = _packHelper.createVectorOfTables(images_offsetArray);
		}
		int category_offset = 0;
		if(_article.category != null) {
			int [] category_offsetArray = new int[_article.category.size()];
			for(int i = _article.category.size() -1; i>=0; --i) {
				category_offsetArray[i] = _packHelper.createString(_article.category.get(i));
			}
			category_offset = _packHelper.createVectorOfTables(category_offsetArray);
		}
		int sourceName_offset = _packHelper.createString(_article.sourceName);
		int titleIcon_offset = _packHelper.createString(_article.titleIcon);
		int editorNickName_offset = _packHelper.createString(_article.editorNickName);
		int elapseTime_offset = _packHelper.createString(_article.elapseTime);
		int cmtUrl_offset = _packHelper.createString(_article.cmtUrl);
		int feedBackUrl_offset = _packHelper.createString(_article.feedBackUrl);
		int videos_offset = 0;
		if(_article.videos != null) {
			int [] videos_offsetArray = new int[_article.videos.size()];
			for(int i = _article.videos.size() -1; i>=0; --i) {
				// Each nested table is packed by its own helper, which returns an offset into the
				// same builder; all of this happens before startObject below.
				videos_offsetArray[i] = VideoHelper.packVideo(_packHelper,_article.videos.get(i));
			}
			videos_offset = _packHelper.createVectorOfTables(videos_offsetArray);
		}
		int hyperlinks_offset = 0;
		if(_article.hyperlinks != null) {
			int [] hyperlinks_offsetArray = new int[_article.hyperlinks.size()];
			for(int i = _article.hyperlinks.size() -1; i>=0; --i) {
				hyperlinks_offsetArray[i] = HyperlinkHelper.packHyperlink(_packHelper,_article.hyperlinks.get(i));
			}
			hyperlinks_offset = _packHelper.createVectorOfTables(hyperlinks_offsetArray);
		}
		int label_offset = _packHelper.createString(_article.label);
		int pageId_offset = _packHelper.createString(_article.pageId);
		int transparent_offset = _packHelper.createString(_article.transparent);
		int source_offset = _packHelper.createString(_article.source);
		int imageObjs_offset = 0;
		if(_article.imageObjs != null) {
			int [] imageObjs_offsetArray = new int[_article.imageObjs.size()];
			for(int i = _article.imageObjs.size() -1; i>=0; --i) {
				imageObjs_offsetArray[i] = ImageObjHelper.packImageObj(_packHelper,_article.imageObjs.get(i));
			}
			imageObjs_offset = _packHelper.createVectorOfTables(imageObjs_offsetArray);
		}
		int statisticsName_offset = _packHelper.createString(_article.statisticsName);
		int thirdpartyExposeUrl_offset = _packHelper.createString(_article.thirdpartyExposeUrl);
		// Single nested objects are passed to their helper whether or not they are null, and the
		// helper's returned offset is stored in slot 36.
		int column_offset = ColumnHelper.packColumn(_packHelper,_article.column);
		int corners_offset = 0;
		if(_article.corners != null) {
			int [] corners_offsetArray = new int[_article.corners.size()];
			for(int i = _article.corners.size() -1; i>=0; --i) {
				corners_offsetArray[i] = CornerHelper.packCorner(_packHelper,_article.corners.get(i));
			}
			corners_offset = _packHelper.createVectorOfTables(corners_offsetArray);
		}
		int mask_offset = _packHelper.createString(_article.mask);
		int pkgName_offset = _packHelper.createString(_article.pkgName);
		int leftLables_offset = 0;
		if(_article.leftLables != null) {
			int [] leftLables_offsetArray = new int[_article.leftLables.size()];
			for(int i = _article.leftLables.size() -1; i>=0; --i) {
				leftLables_offsetArray[i] = LabelHelper.packLabel(_packHelper,_article.leftLables.get(i));
			}
			leftLables_offset = _packHelper.createVectorOfTables(leftLables_offsetArray);
		}
		int rightLables_offset = 0;
		if(_article.rightLables != null) {
			int [] rightLables_offsetArray = new int[_article.rightLables.size()];
			for(int i = _article.rightLables.size() -1; i>=0; --i) {
				rightLables_offsetArray[i] = LabelHelper.packLabel(_packHelper,_article.rightLables.get(i));
			}
			rightLables_offset = _packHelper.createVectorOfTables(rightLables_offsetArray);
		}
		int statCode_offset = _packHelper.createString(_article.statCode);
		int downloadLabel_offset = LabelHelper.packLabel(_packHelper,_article.downloadLabel);
		int filterWords_offset = 0;
		if(_article.filterWords != null) {
			int [] filterWords_offsetArray = new int[_article.filterWords.size()];
			for(int i = _article.filterWords.size() -1; i>=0; --i) {
				filterWords_offsetArray[i] = ReasonObjHelper.packReasonObj(_packHelper,_article.filterWords.get(i));
			}
			filterWords_offset = _packHelper.createVectorOfTables(filterWords_offsetArray);
		}
		int deepLink_offset = _packHelper.createString(_article.deepLink);
		int viewLabel_offset = LabelHelper.packLabel(_packHelper,_article.viewLabel);
		int barStyle_offset = _packHelper.createString(_article.barStyle);
		int instantAppLink_offset = _packHelper.createString(_article.instantAppLink);
		int medium_offset = MediumHelper.packMedium(_packHelper,_article.medium);
		int thirdSourceFreshId_offset = _packHelper.createString(_article.thirdSourceFreshId);
		int attach_offset = _packHelper.createString(_article.attach);
		int traceId_offset = _packHelper.createString(_article.traceId);
		int channel_offset = _packHelper.createString(_article.channel);
		int adNewStyle_offset = AdNewStyleHelper.packAdNewStyle(_packHelper,_article.adNewStyle);
		int adPosId_offset = _packHelper.createString(_article.adPosId);
		int devId_offset = _packHelper.createString(_article.devId);
		int shareUrl_offset = _packHelper.createString(_article.shareUrl);
		int tracks_offset = 0;
		if(_article.tracks != null) {
			int [] tracks_offsetArray = new int[_article.tracks.size()];
			for(int i = _article.tracks.size() -1; i>=0; --i) {
				tracks_offsetArray[i] = TrackHelper.packTrack(_packHelper,_article.tracks.get(i));
			}
			tracks_offset = _packHelper.createVectorOfTables(tracks_offsetArray);
		}
		// Opens the article object with 69 slots, numbered 0 to 68. Between here and endObject,
		// only scalar values and offsets returned above are added; every child was already built
		// before this line.
		_packHelper.startObject(69);
		_packHelper.addOffset(0,id_offset,0);
		_packHelper.addOffset(1,statisticsid_offset,0);
		_packHelper.addOffset(2,title_offset,0);
		_packHelper.addOffset(3,url_offset,0);
		_packHelper.addOffset(4,images_offset,0);
		_packHelper.addOffset(5,category_offset,0);
		_packHelper.addOffset(6,sourceName_offset,0);
		_packHelper.addOffset(7,titleIcon_offset,0);
		// Scalars are added with a default of 0 or false. The slot index decides the read
		// position: slot 8, contentType, is read at 4 + 2 × 8 = 20.
		_packHelper.addInt(8,_article.contentType,0);
		_packHelper.addOffset(9,editorNickName_offset,0);
		_packHelper.addLong(10,_article.publishTime,0);
		_packHelper.addOffset(11,elapseTime_offset,0);
		_packHelper.addInt(12,_article.cmtCnt,0);
		_packHelper.addInt(13,_article.likeCnt,0);
		_packHelper.addInt(14,_article.disLikeCnt,0);
		_packHelper.addInt(15,_article.viewCnt,0);
		_packHelper.addInt(16,_article.shareCnt,0);
		_packHelper.addOffset(17,cmtUrl_offset,0);
		_packHelper.addBoolean(18,_article.cmtEnabled,false);
		_packHelper.addBoolean(19,_article.enableFeedback,false);
		_packHelper.addOffset(20,feedBackUrl_offset,0);
		_packHelper.addInt(21,_article.styleType,0);
		_packHelper.addOffset(22,videos_offset,0);
		_packHelper.addOffset(23,hyperlinks_offset,0);
		_packHelper.addOffset(24,label_offset,0);
		_packHelper.addOffset(25,pageId_offset,0);
		_packHelper.addInt(26,_article.adTypeCode,0);
		_packHelper.addOffset(27,transparent_offset,0);
		_packHelper.addInt(28,_article.cmtNumShowType,0);
		_packHelper.addOffset(29,source_offset,0);
		_packHelper.addOffset(30,imageObjs_offset,0);
		_packHelper.addBoolean(31,_article.isLike,false);
		_packHelper.addBoolean(32,_article.isDisLike,false);
		_packHelper.addOffset(33,statisticsName_offset,0);
		_packHelper.addOffset(34,thirdpartyExposeUrl_offset,0);
		_packHelper.addInt(35,_article.rating,0);
		_packHelper.addOffset(36,column_offset,0);
		_packHelper.addOffset(37,corners_offset,0);
		_packHelper.addOffset(38,mask_offset,0);
		_packHelper.addOffset(39,pkgName_offset,0);
		_packHelper.addOffset(40,leftLables_offset,0);
		_packHelper.addOffset(41,rightLables_offset,0);
		_packHelper.addOffset(42,statCode_offset,0);
		_packHelper.addOffset(43,downloadLabel_offset,0);
		_packHelper.addLong(44,_article.validTime,0);
		_packHelper.addInt(45,_article.titleSn,0);
		_packHelper.addOffset(46,filterWords_offset,0);
		_packHelper.addOffset(47,deepLink_offset,0);
		_packHelper.addInt(48,_article.pkgSize,0);
		_packHelper.addInt(49,_article.score,0);
		_packHelper.addInt(50,_article.nativeSlides,0);
		_packHelper.addOffset(51,viewLabel_offset,0);
		_packHelper.addInt(52,_article.exposeType,0);
		_packHelper.addInt(53,_article.openAppDetail,0);
		_packHelper.addOffset(54,barStyle_offset,0);
		_packHelper.addOffset(55,instantAppLink_offset,0);
		_packHelper.addOffset(56,medium_offset,0);
		_packHelper.addOffset(57,thirdSourceFreshId_offset,0);
		_packHelper.addOffset(58,attach_offset,0);
		_packHelper.addBoolean(59,_article.up,false);
		_packHelper.addBoolean(60,_article.down,false);
		_packHelper.addOffset(61,traceId_offset,0);
		_packHelper.addOffset(62,channel_offset,0);
		_packHelper.addOffset(63,adNewStyle_offset,0);
		_packHelper.addOffset(64,adPosId_offset,0);
		_packHelper.addLong(65,_article.appId,0);
		_packHelper.addOffset(66,devId_offset,0);
		_packHelper.addOffset(67,shareUrl_offset,0);
		_packHelper.addOffset(68,tracks_offset,0);
		// Closes the object and returns its offset, which toBytes passes to finish and which a
		// parent helper would store in one of its own slots.
		int articlePackPtr = _packHelper.endObject();
		return articlePackPtr;
	}
	/**
	 * Fills _article from the object the helper points at and returns it. A null helper returns
	 * _article unchanged, even when it is null, and a null _article is replaced with a new one.
	 * Scalar and string fields are always overwritten. A list slot whose offset array is null
	 * leaves the list already in _article as it was, so a reused Article can keep old lists.
	 */
	public static final Article unPackArticle(UnpackHelper _unpackHelper,Article _article){
		if(_unpackHelper == null) { return _article;}
		if(_article == null) {
			_article = new Article();
		}
		_article.id = _unpackHelper.pickString(4);
		_article.statisticsid = _unpackHelper.pickString(6);
		_article.title = _unpackHelper.pickString(8);
		_article.url = _unpackHelper.pickString(10);
		// Each read position is 4 + 2 × the pack slot index; images was slot 4, so it is read at
		// 12.
		int [] images = _unpackHelper.pickOffsetArray(12);
		if(images != null) {
			_article.images = new ArrayList<String>(images.length);
			for(int images_index: images) {
				// An entry the helper marks invalid becomes a null element instead of being
				// skipped, so the list length always equals the offset array length.
				String images_item = !_unpackHelper.invalid(images_index)?_unpackHelper.pickStringByLocation(images_index):null;
				_article.images.add(images_item);
			}
		}
		int [] category = _unpackHelper.pickOffsetArray(14);
		if(category != null) {
			_article.category = new ArrayList<String>(category.length);
			for(int category_index: category) {
				String category_item = !_unpackHelper.invalid(category_index)?_unpackHelper.pickStringByLocation(category_index):null;
				_article.category.add(category_item);
			}
		}
		_article.sourceName = _unpackHelper.pickString(16);
		_article.titleIcon = _unpackHelper.pickString(18);
		_article.contentType = _unpackHelper.pickInt(20);
		_article.editorNickName = _unpackHelper.pickString(22);
		_article.publishTime = _unpackHelper.pickLong(24);
		_article.elapseTime = _unpackHelper.pickString(26);
		_article.cmtCnt = _unpackHelper.pickInt(28);
		_article.likeCnt = _unpackHelper.pickInt(30);
		_article.disLikeCnt = _unpackHelper.pickInt(32);
		_article.viewCnt = _unpackHelper.pickInt(34);
		_article.shareCnt = _unpackHelper.pickInt(36);
		_article.cmtUrl = _unpackHelper.pickString(38);
		_article.cmtEnabled = _unpackHelper.pickBoolean(40);
		_article.enableFeedback = _unpackHelper.pickBoolean(42);
		_article.feedBackUrl = _unpackHelper.pickString(44);
		_article.styleType = _unpackHelper.pickInt(46);
		int [] videos = _unpackHelper.pickOffsetArray(48);
		if(videos != null) {
			_article.videos = new ArrayList<Video>(videos.length);
			for(int videos_index: videos) {
				// Nested tables also need a positive offset. Each one gets a child UnpackHelper
				// built from this one at that offset and is decoded by its own helper.
				Video videos_item = !_unpackHelper.invalid(videos_index)&& videos_index > 0 ?VideoHelper.unPackVideo(new UnpackHelper(_unpackHelper,videos_index)):null;
				_article.videos.add(videos_item);
			}
		}
		int [] hyperlinks = _unpackHelper.pickOffsetArray(50);
		if(hyperlinks != null) {
			_article.hyperlinks = new ArrayList<Hyperlink>(hyperlinks.length);
			for(int hyperlinks_index: hyperlinks) {
				Hyperlink hyperlinks_item = !_unpackHelper.invalid(hyperlinks_index)&& hyperlinks_index > 0 ?HyperlinkHelper.unPackHyperlink(new UnpackHelper(_unpackHelper,hyperlinks_index)):null;
				_article.hyperlinks.add(hyperlinks_item);
			}
		}
		_article.label = _unpackHelper.pickString(52);
		_article.pageId = _unpackHelper.pickString(54);
		_article.adTypeCode = _unpackHelper.pickInt(56);
		_article.transparent = _unpackHelper.pickString(58);
		_article.cmtNumShowType = _unpackHelper.pickInt(60);
		_article.source = _unpackHelper.pickString(62);
		int [] imageObjs = _unpackHelper.pickOffsetArray(64);
		if(imageObjs != null) {
			_article.imageObjs = new ArrayList<ImageObj>(imageObjs.length);
			for(int imageObjs_index: imageObjs) {
				ImageObj imageObjs_item = !_unpackHelper.invalid(imageObjs_index)&& imageObjs_index > 0 ?ImageObjHelper.unPackImageObj(new UnpackHelper(_unpackHelper,imageObjs_index)):null;
				_article.imageObjs.add(imageObjs_item);
			}
		}
		_article.isLike = _unpackHelper.pickBoolean(66);
		_article.isDisLike = _unpackHelper.pickBoolean(68);
		_article.statisticsName = _unpackHelper.pickString(70);
		_article.thirdpartyExposeUrl = _unpackHelper.pickString(72);
		_article.rating = _unpackHelper.pickInt(74);
		// Single nested objects are read through __indirect on slot 36 (4 + 2 × 36 = 76); a result
		// of 0 or below gives a null column.
		int column_dataOffset = _unpackHelper.__indirect(76);
		_article.column = column_dataOffset > 0 ? ColumnHelper.unPackColumn(new UnpackHelper(_unpackHelper,column_dataOffset)):null;
		int [] corners = _unpackHelper.pickOffsetArray(78);
		if(corners != null) {
			_article.corners = new ArrayList<Corner>(corners.length);
			for(int corners_index: corners) {
				Corner corners_item = !_unpackHelper.invalid(corners_index)&& corners_index > 0 ?CornerHelper.unPackCorner(new UnpackHelper(_unpackHelper,corners_index)):null;
				_article.corners.add(corners_item);
			}
		}
		_article.mask = _unpackHelper.pickString(80);
		_article.pkgName = _unpackHelper.pickString(82);
		int [] leftLables = _unpackHelper.pickOffsetArray(84);
		if(leftLables != null) {
			_article.leftLables = new ArrayList<Label>(leftLables.length);
			for(int leftLables_index: leftLables) {
				Label leftLables_item = !_unpackHelper.invalid(leftLables_index)&& leftLables_index > 0 ?LabelHelper.unPackLabel(new UnpackHelper(_unpackHelper,leftLables_index)):null;
				_article.leftLables.add(leftLables_item);
			}
		}
		int [] rightLables = _unpackHelper.pickOffsetArray(86);
		if(rightLables != null) {
			_article.rightLables = new ArrayList<Label>(rightLables.length);
			for(int rightLables_index: rightLables) {
				Label rightLables_item = !_unpackHelper.invalid(rightLables_index)&& rightLables_index > 0 ?LabelHelper.unPackLabel(new UnpackHelper(_unpackHelper,rightLables_index)):null;
				_article.rightLables.add(rightLables_item);
			}
		}
		_article.statCode = _unpackHelper.pickString(88);
		int downloadLabel_dataOffset = _unpackHelper.__indirect(90);
		_article.downloadLabel = downloadLabel_dataOffset > 0 ? LabelHelper.unPackLabel(new UnpackHelper(_unpackHelper,downloadLabel_dataOffset)):null;
		_article.validTime = _unpackHelper.pickLong(92);
		_article.titleSn = _unpackHelper.pickInt(94);
		int [] filterWords = _unpackHelper.pickOffsetArray(96);
		if(filterWords != null) {
			_article.filterWords = new ArrayList<ReasonObj>(filterWords.length);
			for(int filterWords_index: filterWords) {
				ReasonObj filterWords_item = !_unpackHelper.invalid(filterWords_index)&& filterWords_index > 0 ?ReasonObjHelper.unPackReasonObj(new UnpackHelper(_unpackHelper,filterWords_index)):null;
				_article.filterWords.add(filterWords_item);
			}
		}
		_article.deepLink = _unpackHelper.pickString(98);
		_article.pkgSize = _unpackHelper.pickInt(100);
		_article.score = _unpackHelper.pickInt(102);
		_article.nativeSlides = _unpackHelper.pickInt(104);
		int viewLabel_dataOffset = _unpackHelper.__indirect(106);
		_article.viewLabel = viewLabel_dataOffset > 0 ? LabelHelper.unPackLabel(new UnpackHelper(_unpackHelper,viewLabel_dataOffset)):null;
		_article.exposeType = _unpackHelper.pickInt(108);
		_article.openAppDetail = _unpackHelper.pickInt(110);
		_article.barStyle = _unpackHelper.pickString(112);
		_article.instantAppLink = _unpackHelper.pickString(114);
		int medium_dataOffset = _unpackHelper.__indirect(116);
		_article.medium = medium_dataOffset > 0 ? MediumHelper.unPackMedium(new UnpackHelper(_unpackHelper,medium_dataOffset)):null;
		_article.thirdSourceFreshId = _unpackHelper.pickString(118);
		_article.attach = _unpackHelper.pickString(120);
		_article.up = _unpackHelper.pickBoolean(122);
		_article.down = _unpackHelper.pickBoolean(124);
		_article.traceId = _unpackHelper.pickString(126);
		_article.channel = _unpackHelper.pickString(128);
		int adNewStyle_dataOffset = _unpackHelper.__indirect(130);
		_article.adNewStyle = adNewStyle_dataOffset > 0 ? AdNewStyleHelper.unPackAdNewStyle(new UnpackHelper(_unpackHelper,adNewStyle_dataOffset)):null;
		_article.adPosId = _unpackHelper.pickString(132);
		// Slot 65 was written with addLong, so it must be read with pickLong; using a different
		// width on either side would misread the value.
		_article.appId = _unpackHelper.pickLong(134);
		_article.devId = _unpackHelper.pickString(136);
		_article.shareUrl = _unpackHelper.pickString(138);
		int [] tracks = _unpackHelper.pickOffsetArray(140);
		if(tracks != null) {
			_article.tracks = new ArrayList<Track>(tracks.length);
			for(int tracks_index: tracks) {
				Track tracks_item = !_unpackHelper.invalid(tracks_index)&& tracks_index > 0 ?TrackHelper.unPackTrack(new UnpackHelper(_unpackHelper,tracks_index)):null;
				_article.tracks.add(tracks_item);
			}
		}
		return _article;
	}
	/**
	 * Entry point used by fromBytes. It returns null when the helper reports itself invalid;
	 * otherwise it decodes into a fresh Article, so no earlier list values remain.
	 */
	public static final Article unPackArticle(UnpackHelper _unpackHelper){
		if(_unpackHelper.invalid()) {return null;}
		Article _article = new Article();
		return unPackArticle(_unpackHelper,_article);
	}
	/**
	 * Looks up a class by the name in the literal once its spaces are removed. If the lookup
	 * throws any Exception, the whole process ends through System.exit(0) with no error reported.
	 */
	public static void checkPkg(){
		try {
			Class.forName("c o m . h e y t a p . i f l o w . b e a n . A r t i c l e H e l p e r ".replace(" ", ""));
		} catch (Exception e) {
			System.exit(0);
		}
	}
}
