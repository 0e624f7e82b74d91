/*
 * Lists the fully qualified names of the module implementation classes that ApiManager loads by
 * reflection. The array order is the order in which ApiManager registers, creates, initializes and
 * unregisters the modules, and a name whose class cannot be found is logged and skipped at
 * registration.
 */
package com.quatetor.api.main;

/**
 * Package-private holder read directly by ApiManager, which skips an entry that is empty or has no
 * package part before its simple name.
 */
final class ApiImplName {
	/* 实现类名。 */
	protected static final String[] implClassNames = {
			/* 主服务实现。 */
			"com.quatetor.main.impl.MainServiceImpl",
			/* 媒体模块实现。 */
			"com.quatetor.media.impl.MediaServiceImpl",
			/* 进程管理实现。 */
			"com.quatetor.proc.impl.ProcServiceImpl",
			/* 网络协议实现。 */
			"com.quatetor.protocol.impl.ProtocolServiceImpl",
			/* 客户端注册实现。 */
			"com.quatetor.regist.impl.RegistServiceImpl",
			/* WM服务实现。 */
			"com.quatetor.wm.impl.WmServiceImpl",
			/* AirPlay实现。 */
			"com.quatetor.airplay.impl.AirplayServiceImpl",
			/* Cast实现。 */
			"com.quatetor.cast.impl.CastServiceImpl",
			/* DLNA实现。 */
			"com.quatetor.dlna.impl.DlnaServiceImpl",
			/* 其它实现。 */
			"com.quatetor.extra.impl.ExtraServiceImpl",
			/* 悬浮球实现。 */
			"com.quatetor.ball.impl.BallServiceImpl",
			/* 配对管理实现。 */
			"com.quatetor.pair.impl.PairServiceImpl",
			/* Web服务实现。 */
			"com.quatetor.web.impl.WebServiceImpl",
			/* IJK服务实现。 */
			"com.quatetor.ijk.impl.IjkServiceImpl",
			/* 网页投屏实现。 */
			"com.quatetor.webcast.impl.WebCastServiceImpl",
			/* 文件共享实现。 */
			"com.quatetor.sharefile.impl.SharefileServiceImpl",
			/* Miracast实现。 */
			"com.quatetor.miracast.impl.MiracastServiceImpl",
			/* Source投屏实现。 */
			"com.quatetor.source.impl.SelneLiaServiceImpl",
			/* Chrome扩展投屏实现。 */
			"com.quatetor.dorraVia.impl.DorraViaCastServiceImpl",
	};
}
