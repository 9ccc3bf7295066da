/*
 * Turns a numeric screen code into a GameScreen by mapping the code to a screen class and asking
 * the RContainer for that class. The public get(short) tests the code against a fixed chain of
 * equality checks. A match hands the class to the private generic get(Class), which does the
 * container lookup. An unmatched code and a failed lookup both get logged and end in null, so
 * callers of ScreenProvider.get must expect null. The container and logger arrive once at
 * construction and are shared by every lookup.
 */
package wte.init;

import regent3000.container.RContainer;
import regent3000.container.RContainerException;
import regent3000.logging.RLogger;

import wte.arena.created.CreatedArenaScreen;
import wte.arena.creation.ArenaCreationScreen;
import wte.arena.list.ArenasListScreen;
import wte.attack.units.AttackUnitsScreen;
import wte.items.of_east.ItemOfEastCreationScreen;
import wte.map.NoviceRoomMapScreen;
import wte.map.global_map.GlobalMapScreen;
import wte.map.minimap.MinimapScreen;
import wte.screen.GameScreen;
import wte.screen.ScreenProvider;
import wte.screens.AccountSettingInfoScreen;
import wte.screens.AccountSettingsScreen;
import wte.screens.AchievementScreen;
import wte.screens.AchievementsScreen;
import wte.screens.ApplicationSettingsScreen;
import wte.screens.ArenaSettingsScreen;
import wte.screens.AttackHistoryEntryScreen;
import wte.screens.AttackHistoryScreen;
import wte.screens.AuctionLotInfoScreen;
import wte.screens.AuctionLotsScreen;
import wte.screens.AuctionUserLotsHistoryEntryScreen;
import wte.screens.AuctionUserLotsHistoryScreen;
import wte.screens.BuyUnitsScreen;
import wte.screens.CCAttacksHistoryScreen;
import wte.screens.CCDefenseUnitsScreen;
import wte.screens.CastleBuildingScreen;
import wte.screens.CastleScreen;
import wte.screens.ChallengeCupScreen;
import wte.screens.ChatScreen;
import wte.screens.ClanBuildingScreen;
import wte.screens.ClanInvitationsScreen;
import wte.screens.ClanLandsScreen;
import wte.screens.ClanMembersListScreen;
import wte.screens.ClanProfileScreen;
import wte.screens.ClanRoomScreen;
import wte.screens.ClanRoomUnitsScreen;
import wte.screens.ClanScreen;
import wte.screens.ClanStateScreen;
import wte.screens.ClanUserRightsScreen;
import wte.screens.ClanUsersScreen;
import wte.screens.CommunicationsScreen;
import wte.screens.DialogsScreen;
import wte.screens.ForumScreen;
import wte.screens.ForumThemeMessagesScreen;
import wte.screens.ForumThemesScreen;
import wte.screens.FriendViceLimitsScreen;
import wte.screens.FriendsScreen;
import wte.screens.HelpEntriesScreen;
import wte.screens.HelpScreen;
import wte.screens.ItemUpgradesScreen;
import wte.screens.ItemsFilterPlacesScreen;
import wte.screens.ItemsFilterScreen;
import wte.screens.LoginScreen;
import wte.screens.MarketplaceDealInfoScreen;
import wte.screens.MarketplaceScreen;
import wte.screens.MassArenaScreen;
import wte.screens.MultiSelectFromListScreen;
import wte.screens.NewsScreen;
import wte.screens.NickColorScreen;
import wte.screens.PaymentInfoScreen;
import wte.screens.PaymentScreen;
import wte.screens.PaymentWalletsScreen;
import wte.screens.PaymentsHistoryScreen;
import wte.screens.PlainTextScreen;
import wte.screens.PlayerClanInvitationsScreen;
import wte.screens.PlayersScreen;
import wte.screens.PremiumScreen;
import wte.screens.QuestsFilterScreen;
import wte.screens.QuestsScreen;
import wte.screens.RatingScreen;
import wte.screens.RegisterPaymentScreen;
import wte.screens.RoomInfoScreen;
import wte.screens.RoomTypesListScreen;
import wte.screens.RoomsListScreen;
import wte.screens.ScrollsFilterScreen;
import wte.screens.ScrollsScreen;
import wte.screens.SelectFromListScreen;
import wte.screens.SelectUnitsScreen;
import wte.screens.SmilesScreen;
import wte.screens.SmithyScreen;
import wte.screens.SmithyUnitTypeScreen;
import wte.screens.SuitableThingsScreen;
import wte.screens.UnitCreationScreen;
import wte.screens.UnitItemsScreen;
import wte.screens.UnitsListScreen;
import wte.screens.UserGiftInfoScreen;
import wte.screens.UserGiftsScreen;
import wte.screens.UserItemsScreen;
import wte.screens.UserProfileScreen;
import wte.units.reeducation.ReeducationScreen;

public class ScreensFactory implements ScreenProvider {

	/**
	 * Used for every resolution; whether a lookup returns a fresh or a shared screen depends on
	 * how the container handles the class.
	 */
	private final RContainer container;
	/**
	 * Reports both failure paths: the unknown-code message and the exception from a failed
	 * container lookup.
	 */
	private final RLogger logger;

	/**
	 * Neither argument is checked here, so a null container or logger fails only later, when a
	 * lookup or a failure needs it.
	 */
	public ScreensFactory(RContainer container, RLogger logger) {
		this.container = container;
		this.logger = logger;
	}

	/**
	 * Tests the code against each mapped value in turn and returns at the first match. For
	 * example, 5 passes the first four checks, matches the fifth and resolves ChatScreen. Codes
	 * are not contiguous: 36, 40, 45, 50, 51, 56, 61, 87 to 90, 93, 97 and 99 have no branch.
	 * Zero, negative values and anything above 102 also match nothing. To add a screen, add a
	 * branch before the logging line at the end.
	 */
	@Override
	public GameScreen get(short screenType) {
		// The argument here is a Class, so Java resolves this call to the private generic overload
		// rather than recursing into get(short).
		if (screenType == 1)
			return get(LoginScreen.class);
		if (screenType == 2)
			return get(ItemOfEastCreationScreen.class);
		if (screenType == 3)
			return get(CastleScreen.class);
		if (screenType == 4)
			return get(CastleBuildingScreen.class);
		if (screenType == 5)
			return get(ChatScreen.class);
		if (screenType == 6)
			return get(UnitsListScreen.class);
		if (screenType == 7)
			return get(PlainTextScreen.class);
		if (screenType == 8)
			return get(AttackHistoryScreen.class);
		if (screenType == 9)
			return get(RatingScreen.class);
		if (screenType == 10)
			return get(ForumScreen.class);
		if (screenType == 11)
			return get(PlayersScreen.class);
		if (screenType == 12)
			return get(NewsScreen.class);
		if (screenType == 13)
			return get(AccountSettingsScreen.class);
		if (screenType == 14)
			return get(UserItemsScreen.class);
		if (screenType == 15)
			return get(SmithyScreen.class);
		if (screenType == 16)
			return get(HelpScreen.class);
		if (screenType == 17)
			return get(ClanScreen.class);
		if (screenType == 18)
			return get(CommunicationsScreen.class);
		if (screenType == 19)
			return get(AuctionLotsScreen.class);
		if (screenType == 20)
			return get(AttackUnitsScreen.class);
		if (screenType == 21)
			return get(MassArenaScreen.class);
		if (screenType == 22)
			return get(ScrollsScreen.class);
		if (screenType == 23)
			return get(ArenasListScreen.class);
		if (screenType == 24)
			return get(UserProfileScreen.class);
		if (screenType == 25)
			return get(PaymentScreen.class);
		if (screenType == 26)
			return get(CreatedArenaScreen.class);
		if (screenType == 27)
			return get(SmilesScreen.class);
		if (screenType == 28)
			return get(ClanLandsScreen.class);
		if (screenType == 29)
			return get(ItemsFilterScreen.class);
		if (screenType == 30)
			return get(MarketplaceScreen.class);
		if (screenType == 31)
			return get(FriendsScreen.class);
		if (screenType == 32)
			return get(ArenaCreationScreen.class);
		if (screenType == 33)
			return get(ClanRoomScreen.class);
		if (screenType == 34)
			return get(SuitableThingsScreen.class);
		if (screenType == 35)
			return get(QuestsScreen.class);
		// Code 36 is skipped, so 36 reaches the end of the chain.
		if (screenType == 37)
			return get(ScrollsFilterScreen.class);
		if (screenType == 38)
			return get(ClanUsersScreen.class);
		if (screenType == 39)
			return get(DialogsScreen.class);
		if (screenType == 41)
			return get(AchievementsScreen.class);
		if (screenType == 42)
			return get(UserGiftsScreen.class);
		if (screenType == 43)
			return get(ClanProfileScreen.class);
		if (screenType == 44)
			return get(BuyUnitsScreen.class);
		// Code 45 has no branch and falls through to the log-and-null ending.
		if (screenType == 46)
			return get(SelectUnitsScreen.class);
		if (screenType == 47)
			return get(ReeducationScreen.class);
		if (screenType == 48)
			return get(ArenaSettingsScreen.class);
		if (screenType == 49)
			return get(ClanUserRightsScreen.class);
		// Codes 50 and 51 are absent.
		if (screenType == 52)
			return get(ChallengeCupScreen.class);
		if (screenType == 53)
			return get(CCAttacksHistoryScreen.class);
		if (screenType == 54)
			return get(FriendViceLimitsScreen.class);
		if (screenType == 55)
			return get(UnitCreationScreen.class);
		if (screenType == 57)
			return get(HelpEntriesScreen.class);
		if (screenType == 58)
			return get(RoomsListScreen.class);
		if (screenType == 59)
			return get(RoomTypesListScreen.class);
		if (screenType == 60)
			return get(RoomInfoScreen.class);
		// Codes 56 and 61 are also absent.
		if (screenType == 62)
			return get(PaymentWalletsScreen.class);
		if (screenType == 63)
			return get(PaymentsHistoryScreen.class);
		if (screenType == 64)
			return get(PaymentInfoScreen.class);
		if (screenType == 65)
			return get(RegisterPaymentScreen.class);
		if (screenType == 66)
			return get(SelectFromListScreen.class);
		if (screenType == 67)
			return get(ClanMembersListScreen.class);
		if (screenType == 68)
			return get(ClanInvitationsScreen.class);
		if (screenType == 69)
			return get(PlayerClanInvitationsScreen.class);
		if (screenType == 70)
			return get(QuestsFilterScreen.class);
		if (screenType == 71)
			return get(AchievementScreen.class);
		if (screenType == 72)
			return get(AttackHistoryEntryScreen.class);
		if (screenType == 73)
			return get(AuctionLotInfoScreen.class);
		if (screenType == 74)
			return get(AuctionUserLotsHistoryScreen.class);
		if (screenType == 75)
			return get(AuctionUserLotsHistoryEntryScreen.class);
		if (screenType == 76)
			return get(CCDefenseUnitsScreen.class);
		if (screenType == 77)
			return get(ApplicationSettingsScreen.class);
		if (screenType == 78)
			return get(SmithyUnitTypeScreen.class);
		if (screenType == 79)
			return get(ForumThemesScreen.class);
		if (screenType == 80)
			return get(ForumThemeMessagesScreen.class);
		if (screenType == 81)
			return get(ClanRoomUnitsScreen.class);
		if (screenType == 82)
			return get(ClanStateScreen.class);
		if (screenType == 83)
			return get(ClanBuildingScreen.class);
		if (screenType == 84)
			return get(UserGiftInfoScreen.class);
		if (screenType == 85)
			return get(UnitItemsScreen.class);
		if (screenType == 86)
			return get(ItemUpgradesScreen.class);
		// Codes 87 through 90 have no branch, so a code such as 88 is treated as unknown.
		if (screenType == 91)
			return get(ItemsFilterPlacesScreen.class);
		if (screenType == 92)
			return get(MarketplaceDealInfoScreen.class);
		if (screenType == 94)
			return get(PremiumScreen.class);
		if (screenType == 95)
			return get(NickColorScreen.class);
		if (screenType == 96)
			return get(AccountSettingInfoScreen.class);
		// Code 97 is skipped.
		if (screenType == 98)
			return get(MultiSelectFromListScreen.class);
		// Codes 99 and 100 are split: 99 is unmapped, while 100 through 102 resolve the map
		// screens.
		if (screenType == 100)
			return get(GlobalMapScreen.class);
		if (screenType == 101)
			return get(MinimapScreen.class);
		if (screenType == 102)
			return get(NoviceRoomMapScreen.class);

		// Reached only when no branch matched. For code 36 this logs "Unknown screen type: 36" and
		// returns null, the same result a caller sees from a failed container lookup.
		logger.log("Unknown screen type: " + screenType);
		return null;
	}

	/**
	 * The bound T extends GameScreen limits callers to screen classes, so container.get returns a
	 * T that widens to GameScreen without a cast.
	 */
	private <T extends GameScreen> GameScreen get(Class<T> aClass){
		try {
			return container.get(aClass);
		} catch (RContainerException e) {
			logger.log(e);
			return null;
		}
	}

}
